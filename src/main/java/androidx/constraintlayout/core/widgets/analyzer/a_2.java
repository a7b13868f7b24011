package androidx.constraintlayout.core.widgets.analyzer;

public final class a_2 {
    public static String o(String... parts) {
        return String.join("", parts);
    }
}
