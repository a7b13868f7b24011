/*
 * Writes one SDK load result into the shared loader. A success stores the ad and its load time,
 * clears the loading flag and the backoff, then hands the ad to the coordinator. A failure clears
 * the loading flag, starts the 2-second backoff and reports to the loader's callback.
 */
package app.ads;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import analytics.Analytics;

/** The SDK's load callback for one request; kind 0 is a preload, which does not show the ad. */
public final class LoadListener extends InterstitialAdLoadCallback {
    private final InterstitialLoader loader;
    private final FragmentActivity activity;
    private final String adId;
    private final int kind;

    public LoadListener(InterstitialLoader loader, String adId, FragmentActivity activity) {
        // The three-argument form uses kind 1, so the loaded ad is shown.
        this(loader, activity, adId, 1);
    }

    public LoadListener(InterstitialLoader loader, FragmentActivity activity, String adId, int kind) {
        this.loader = loader;
        this.activity = activity;
        this.adId = adId;
        this.kind = kind;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        loader.loadedAd = ad;
        loader.loadedAt = System.currentTimeMillis();
        loader.loading = false;
        AdBackoff.Companion.getState().clear();
        Analytics.logEvent("Ads_Admob_Interstitial_Loaded");
        // kind != 0 is the show flag: kind 1 gives true and AdManager shows the ad at once, while
        // kind 0 gives false and the ad waits in loadedAd.
        loader.coordinator.onInterstitialLoaded(activity, loader, kind != 0);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        loader.loading = false;
        AdBackoff.Companion.getState().fail();
        Bundle params = new Bundle();
        params.putString("admob_id", adId);
        params.putInt("code", error.getCode());
        Analytics.logEvent("Ads_Admob_Interstitial_Fail", params);
        loader.callback.onInterstitialFailed();
    }
}
