package y8;

// Stand-in for an RPC library's attributes (not served here); b is the empty set.
public final class c_2 {
    public static final c_2 b = new c_2();
}
