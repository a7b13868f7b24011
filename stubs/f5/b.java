package f5;

// Stand-in for an installations SDK's token result (not served here).
public final class b {
    public final String a;
    public final Long b;
    public final f_2 c;

    public b(String token, Long tokenExpirationTimestamp, f_2 responseCode) {
        a = token;
        b = tokenExpirationTimestamp;
        c = responseCode;
    }
}
