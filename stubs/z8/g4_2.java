package z8;

// Stand-in for an RPC library's stream listener (not served here).
public interface g4_2 {
    void a();
}
