package b0;

// Stand-in for an image library's bitmap pool (not served here).
public interface d_2 {
}
