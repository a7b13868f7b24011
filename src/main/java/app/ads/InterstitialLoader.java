/*
 * Loads one AdMob interstitial on request and shows it when the activity can display it.
 * showCampaign is the entry point: after checking the activity and the backoff window, it reuses a
 * cached ad, waits on a pending load, or builds a request with an id from AdConfig or remote
 * config, logs analytics, sets loading and calls InterstitialAd.load with a LoadListener.
 * waitForLoadingAndShow polls on the main looper while loading is true, then hands off to
 * showLoadedAd. showLoadedAd takes the cached ad out of loadedAd before showing it. All three
 * methods share loadedAd, loading, loadedAt, callback, handler and waitAttempts, and
 * InterstitialTask reads and writes the same public fields.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import counters.EventCounter;
import remoteconfig.RemoteConfig;
import analytics.Analytics;
import adconfig.AdConfig;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles one Google interstitial ad (campaign) and loading and showing
 * An instance of this is created each time we want to get a new ad.
 */
public final class InterstitialLoader {

    /**
     * Shared by every loader instance and also incremented by InterstitialTask, so preloads and
     * direct requests count toward the same total before each InterstitialAd.load.
     */
    public static int adRequestCount = 0;

    public final AdCoordinator coordinator;
    /**
     * Numbers the "Ads_Admob_Interstitial_Requested" events; its return value goes into the
     * "count" parameter.
     */
    public final EventCounter counter = new EventCounter(4);

    /**
     * The ad ready to show. showLoadedAd sets it back to null before showing, so each ad is shown
     * at most once.
     */
    public InterstitialAd loadedAd;
    /**
     * True while a request is in flight; showCampaign and InterstitialTask wait on it instead of
     * starting a second load.
     */
    public boolean loading = false;
    /**
     * Zero is treated as fresh by both one-hour age checks, here and in InterstitialTask.
     */
    public long loadedAt = 0;
    public ShowCallback callback;

    /**
     * Poll counter for waitForLoadingAndShow; getAndIncrement returns 0 through 9 for ten delayed
     * polls (about 5 s at 500 ms), and the eleventh call resets it and gives up.
     */
    public final AtomicInteger waitAttempts = new AtomicInteger(0);

    /**
     * Created lazily on the first poll and discarded once loading ends, so each wait gets a fresh
     * handler.
     */
    public Handler handler;

    /**
     * The manager is kept as the coordinator, and InterstitialTask later calls
     * onInterstitialLoaded on it.
     */
    public InterstitialLoader(AdManager adManager) {
        coordinator = adManager;
    }

    /**
     * Returns true only for a Wi-Fi, cellular or Ethernet transport. It returns false for a null
     * or destroyed activity, a missing service, network or capability set, or any exception. In
     * this code the result only labels the "network" analytics parameter and never blocks a
     * request.
     */
    public static boolean isNetworkAvailable(FragmentActivity activity) {
        try {
            if (activity != null && !activity.isDestroyed()) {
                ConnectivityManager cm
                        = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    Network nw = cm.getActiveNetwork();
                    if (nw != null) {
                        NetworkCapabilities actNw = cm.getNetworkCapabilities(nw);
                        if (actNw != null) {
                            return (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                        }
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Primary method that asks AdMob for a campaign */
    public void showCampaign(FragmentActivity activity, ShowCallback showCallback) {
        DebugLog.info("h", "showCampaign");
        DebugLog.debug("h", "showCampaign");
        if (activity == null || activity.isDestroyed()) {
            DebugLog.info("h", "showCampaign unable to - app not active");
            return;
        }

        // Check if we should back off
        AdBackoff state = AdBackoff.Companion.getState();
        // Returns before the callback is stored, so during backoff any earlier callback stays in
        // place.
        if (System.currentTimeMillis() < state.nextAllowedAt) {
            Analytics.logEvent("Ads_Admob_Interstitial_Fail_backoff_hit");
            return;
        }

        // Stored before the branches below, so a reused ad or a pending load also replaces the
        // previous caller's callback.
        this.callback = showCallback;

        // With no load pending and the activity resumed, waitForLoadingAndShow shows the cached ad
        // at once.
        if (loadedAd != null) {
            waitForLoadingAndShow(activity);
            return;
        }

        // Cancels the polls already queued and resets the counter, so this caller gets a full ten
        // polls and no second polling chain runs.
        if (loading) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                waitAttempts.set(0);
            }

            Analytics.logEvent("Ads_Admob_Interstitial_Wait");
            waitForLoadingAndShow(activity);
            return;
        }

        // Checked only after the reuse branches, because waitForLoadingAndShow checks the blocker
        // itself.
        if (AdManager.getInstance().blocked) {
            DebugLog.info("h", "getInterstitialId blocker is in place");
            return;
        }

        String adId;
        if (AdConfig.interstitialId == null) {
            // No configured id, query remote config for it
            RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
        }

        // Applied globally through MobileAds before the request is built, so it affects this and
        // later requests.
        if (AdConfig.testDeviceId != null) {
            DebugLog.info("h", "showCampaign test mode enabled");
            List<String> testDeviceIds = Arrays.asList(AdConfig.testDeviceId);
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        }

        // Request an ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // Prefers the configured id and falls back to the remote config key.
        adId = AdConfig.interstitialId != null
                ? AdConfig.interstitialId
                : RemoteConfig.getInstance().getString("ad_admob_interstitial_id");

        Bundle params = new Bundle();
        params.putString("admob_id", adId);
        params.putString("type", "blended");
        params.putString("method", "showCampaign");
        params.putString("network", (isNetworkAvailable(activity) ? "connected" : "unavailable"));
        params.putInt("count", this.counter.increment(activity, "Ads_Admob_Interstitial_Requested"));
        Analytics.logEvent("Ads_Admob_Interstitial_Requested", params);

        // Set just before the load, so from here on other callers wait instead of loading again.
        loading = true;
        // The check is == rather than >=, so the event and a Crashlytics report fire when the
        // shared count reaches exactly 100 and are not repeated on later requests.
        if (++adRequestCount == 100) {
            Analytics.logEvent("Ads_Admob_Interstitial_Req_100_Club", params);
            FirebaseCrashlytics.getInstance().recordException(new Throwable());
        }
        DebugLog.debug("h", "showCampaign load");
        DebugLog.debug("h", "REQUESTED INTERSTITIAL LOAD");
        InterstitialAd.load(activity, adId, adRequest, new LoadListener(this, adId, activity));
    }

    /** The main method to actually show the loaded ad based on the activity passed */
    public void showLoadedAd(FragmentActivity activity) {
        DebugLog.info("h", "showLoadedAd");
        DebugLog.trace("showLoadedAd");
        DebugLog.debug("h", "showLoadedAd");

        InterstitialAd ad;
        Bundle params = new Bundle();
        params.putString("method", "showLoadedAd");
        params.putString("type", "blended");
        // Each guard below returns without clearing loadedAd, so the ad stays cached for a later
        // attempt.
        if (this.loadedAd == null) {
            Analytics.logEvent("Ads_Admob_Interstitial_Show_But_Null", params);
            return;
        }
        if (AdManager.getInstance().blocked) {
            DebugLog.info("h", "showLoadedAd blocker is in place");
            return;
        }
        if (activity == null || activity.isDestroyed()) {
            Analytics.logEvent("Ads_Admob_Interstitial_Show_But_Dead", params);
            return;
        }
        // Both the app-wide background flag and the activity's RESUMED state must pass.
        if (AppState.getInstance().inBackground || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            Analytics.logEvent("Ads_Admob_Interstitial_Show_Background", params);
            return;
        }

        // An ad older than 3,600,000 ms (one hour) is only logged and still shown;
        // InterstitialTask replaces such ads instead.
        if (this.loadedAt != 0 && (System.currentTimeMillis() - this.loadedAt) > 60 * 60 * 1000) {
            Analytics.logEvent("Ads_Admob_Interstitial_Cache_1hr", params);
        }

        ad = this.loadedAd;
        // Cleared before show, so a second call sees null and logs Show_But_Null instead of
        // showing the same ad twice.
        this.loadedAd = null;

        DebugLog.debug("h", "showCampaign allowed");
        // The listener is attached before show so it receives every full-screen event.
        ad.setFullScreenContentCallback(new FullScreenListener(this, activity, ad));

        DebugLog.trace("showLoadedAd show");
        ad.show(activity);
    }

    /** Waits for a pending load to finish (polling every 500 ms, up to 10 times), then shows the ad. */
    public void waitForLoadingAndShow(FragmentActivity activity) {
        // Every poll rechecks the activity and the blocker, so a queued poll stops silently once
        // the activity is destroyed.
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        if (AdManager.getInstance().blocked) {
            Log.i("h", "waitForLoadingAndShowInterstitial - blocker is in place");
            return;
        }

        if (this.loading) {
            if (waitAttempts.getAndIncrement() < 10) {

                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                // Exceptions are caught inside the posted runnable so a failure in a poll does not
                // propagate on the main looper.
                handler.postDelayed(() -> {
                    try {
                        this.waitForLoadingAndShow(activity);
                    } catch (Exception e) {
                        Log.e("h", "Exception while processing interstitial.");
                        e.printStackTrace();
                    }
                }, 500);
            } else {
                waitAttempts.set(0);
                Log.i("h", "Loading interstitial ad timed out");
            }
        } else {
            // The load has finished: the counter is reset and pending polls are dropped so that no
            // other chain also shows the ad.
            waitAttempts.set(0);

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            // Only RESUMED is checked here; showLoadedAd rechecks the background flag, the blocker
            // and the ad.
            if (this.loadedAd != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                showLoadedAd(activity);
            } else {
                Log.i("h", "No interstitial ad to show");
            }
        }
    }
}
