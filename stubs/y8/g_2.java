package y8;

// Stand-in for an RPC library's status details (not served here).
public final class g_2 {
}
