package o3;

// Stand-in for a library's value factory (not served here).
public final class i_2 {
    public static i_2 a() {
        return new i_2();
    }
}
