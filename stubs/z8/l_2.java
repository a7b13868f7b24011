package z8;

// Stand-in for an RPC library's listener that pairs the serialized source with its delegate (not served here).
public final class l_2 {
    public final n5_2 a;
    public final t1_2 b;

    public l_2(n5_2 source, t1_2 delegate) {
        a = source;
        b = delegate;
    }
}
