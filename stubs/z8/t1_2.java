package z8;

// Stand-in for an RPC library's message source (not served here).
public interface t1_2 {
    void a(int count);

    void b();

    void c();

    void d(g4_2 listener);
}
