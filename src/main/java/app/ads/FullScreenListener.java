/*
 * Each SDK callback for a shown interstitial first logs its own analytics event and then forwards
 * to the loader's callback, so the event is recorded even if the callback throws.
 */
package app.ads;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import analytics.Analytics;

/** The SDK's full-screen callback for a shown ad, passed on to the loader's callback. */
public final class FullScreenListener extends FullScreenContentCallback {
    /**
     * Only the loader is kept, and its callback field is read at each event, so a callback swapped
     * on the loader later still gets them.
     */
    private final InterstitialLoader loader;

    public FullScreenListener(InterstitialLoader loader, FragmentActivity activity, InterstitialAd ad) {
        this.loader = loader;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Analytics.logEvent("Ads_Admob_Interstitial_Shown");
        loader.callback.onInterstitialShown();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Analytics.logEvent("Ads_Admob_Interstitial_Dismissed");
        loader.callback.onInterstitialDismissed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        // A show failure reaches the same onInterstitialFailed that LoadListener uses for a load
        // failure.
        Analytics.logEvent("Ads_Admob_Interstitial_Show_Fail");
        loader.callback.onInterstitialFailed();
    }
}
