/*
 * Static null helpers: an equality test that accepts nulls, and two checks that throw
 * NullPointerException naming the parameter or expression.
 */
package checks;

public final class NullChecks {
    public static boolean areEqual(Object a, Object b) {
        // Two nulls are equal, a null and a non-null are not, and otherwise a.equals(b) decides.
        return a == null ? b == null : a.equals(b);
    }

    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
