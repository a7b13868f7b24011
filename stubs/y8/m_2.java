package y8;

// Stand-in for an RPC library's decompressor (not served here).
public interface m_2 {
}
