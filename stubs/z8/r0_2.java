package z8;

// Stand-in for an RPC library's message stream interface (not served here).
public interface r0_2 {
    void L();

    void d(int count);

    void l(g4_2 listener);

    void e(int maxSize);

    void h(y8.m_2 decompressor);

    void close();
}
