package y8;

// Stand-in for an RPC library's call status (not served here).
public final class u1_2 {
}
