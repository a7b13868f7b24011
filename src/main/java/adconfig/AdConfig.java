package adconfig;

/** Ad settings set in code; when unset the remote config's ad unit id is used and no test device. */
public final class AdConfig {
    public static String interstitialId;
    public static String testDeviceId;
}
