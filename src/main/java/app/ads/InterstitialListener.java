package app.ads;

/** Interstitial events, as a loader's callback reports them. */
public interface InterstitialListener extends ShowCallback {
}
