package f5;

// Stand-in for an installations SDK's token response code (not served here).
public enum f_2 {
    OK, BAD_CONFIG, AUTH_ERROR
}
