package ib;

// Stand-in for a reflection library's resolver (not served here).
public interface d_2 {
}
