package y;

// Stand-in for an image library's decode options (not served here).
public final class l_2 {
}
