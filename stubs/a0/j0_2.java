package a0;

// Stand-in for an image library's resource (not served here).
public interface j0_2 {
    Object get();
}
