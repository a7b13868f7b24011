package ta;

// Stand-in for a reflection library's argument range (not served here).
public interface g_2 {
}
