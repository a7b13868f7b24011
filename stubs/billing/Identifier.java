// Stand-in for the billing library's result (code and message; not served here).
package billing;

public class Identifier {
    public final int code;
    public final String message;

    public Identifier(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
