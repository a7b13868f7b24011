package z8;

// Stand-in for an RPC library's serializing executor over a source stream (not served here).
public class n5_2 extends r3_2 {
    public final t1_2 b;

    public n5_2(t1_2 source) {
        b = source;
    }
}
