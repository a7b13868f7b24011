package z8;

// Stand-in for an RPC library's shared stream state (not served here).
public final class u3_2 {
    public l_2 a;
    public int b;
    public boolean q;
    public y8.m_2 c;

    public void h(y8.m_2 decompressor) {
        c = decompressor;
    }
}
