package ub;

// Stand-in for a reflection library's storage (not served here).
public interface n_2 {
}
