package db;

// Stand-in for a reflection library's classifier descriptor (not served here).
public interface i_2 {
}
