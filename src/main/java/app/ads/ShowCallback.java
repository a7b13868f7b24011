package app.ads;

/** The caller's callback that a loader keeps and tells about its ad. */
public interface ShowCallback {
    void onInterstitialShown();

    void onInterstitialFailed();

    void onInterstitialDismissed();
}
