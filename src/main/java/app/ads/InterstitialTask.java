/*
 * A Runnable carrying one interstitial action for AdManager, with all inputs fixed at
 * construction. Task type 0 preloads: it creates manager.interstitialLoader if needed and starts a
 * load when nothing is cached or loading. Any other type shows now: it creates a loader, shows a
 * cached ad of one hour or younger, replaces an older one, waits on a pending load, or requests a
 * new one. Subscribers skip both paths. The preload repeats the request steps of
 * InterstitialLoader.showCampaign but never shows the result; it also uses the backoff check and
 * the shared adRequestCount.
 */
package app.ads;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import counters.EventCounter;
import remoteconfig.RemoteConfig;
import analytics.Analytics;
import adconfig.AdConfig;

/**
 * Interstitial Task Runnable: task type 0 preloads a campaign, any other type shows one now
 */
public final class InterstitialTask implements Runnable {

    public final int taskType;
    public final AdManager manager;
    public final String source;
    public final FragmentActivity activity;
    public final ShowCallback callback;

    /**
     * taskType comes last; 0 selects preload and any other value selects show.
     */
    public InterstitialTask(AdManager manager, String source, FragmentActivity activity, ShowCallback callback, int taskType) {
        this.taskType = taskType;
        this.manager = manager;
        this.source = source;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {

        // Only 0 is matched; every other value goes to the default show path.
        switch (taskType) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putString("source", source);
                bundle.putString("type", "blended");
                Analytics.logEvent("Ads_Interstitial_Preload", bundle);
                // Subscribers get no preload and no loader is created for them.
                if (!AppState.getInstance().subscriber) {
                    if (manager.interstitialLoader == null) {
                        DebugLog.info("m", "preLoadCampaign create new interstitial");
                        DebugLog.debug("m", "preLoadCampaign - request new interstitial");
                        manager.interstitialLoader = new InterstitialLoader(manager);
                    }
                    InterstitialLoader loader = manager.interstitialLoader;
                    // A cached ad or a load in flight means nothing new is requested; only the
                    // skip event is logged.
                    if (loader.loadedAd != null || loader.loading) {
                        DebugLog.info("m", "preLoadCampaign skip preload, already loading");
                        DebugLog.debug("m", "preLoadCampaign - skip, already loading");
                        Analytics.logEvent("Ads_Interstitial_Preload_Skip", bundle);
                    } else {
                        DebugLog.info("m", "preLoadCampaign get new interstitial");
                        DebugLog.debug("m", "preLoadCampaign - request interstitial from existing");
                        Analytics.logEvent("Ads_Interstitial_Request_New", bundle);
                        DebugLog.verbose("h", "getCampaign lets get an interstitial ready");
                        if (activity != null && !activity.isDestroyed()) {
                            if (loader.loadedAd != null) {
                                AdCoordinator coordinator = loader.coordinator;
                                if (coordinator != null) {
                                    Log.i("h", "getCampaign - we already had an ad");
                                    coordinator.onInterstitialLoaded(activity, loader, false);
                                }
                            } else if (loader.loading) {
                                Log.i("h", "getCampaign - we are already loading");
                            } else {
                                // Inside the backoff window the preload is logged and dropped, and
                                // loading stays false.
                                AdBackoff state = AdBackoff.Companion.getState();
                                if (System.currentTimeMillis() < state.nextAllowedAt) {
                                    Analytics.logEvent("Ads_Admob_Interstitial_Fail_backoff_hit");
                                } else {
                                    // The callback is stored on the loader before the load starts.
                                    loader.callback = callback;
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    Bundle params = new Bundle();
                                    // Uses the configured id, or the remote config value when it
                                    // is null.
                                    String adId = AdConfig.interstitialId;
                                    if (adId == null) {
                                        adId = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
                                    }
                                    params.putString("admob_id", adId);
                                    params.putString("type", "blended");
                                    params.putString("method", "getCampaign");
                                    params.putString("network", InterstitialLoader.isNetworkAvailable(activity) ? "connected" : "unavailable");
                                    params.putInt("count", EventCounter.increment(activity, "Ads_Admob_Interstitial_Requested"));
                                    Analytics.logEvent("Ads_Admob_Interstitial_Requested", params);
                                    // Set before the load so another task running in the meantime
                                    // sees a pending request and skips.
                                    loader.loading = true;
                                    // Pre-increments the counter that InterstitialLoader also
                                    // uses, so its 100th-request report can fire from either
                                    // class.
                                    if (++InterstitialLoader.adRequestCount == 100) {
                                        Analytics.logEvent("Ads_Admob_Interstitial_Req_100_Club", params);
                                        FirebaseCrashlytics.getInstance().recordException(new Throwable());
                                    }
                                    DebugLog.trace("getCampaign load");
                                    DebugLog.debug("h", "REQUESTED INTERSTITIAL LOAD");
                                    InterstitialAd.load(activity, adId, adRequest, new LoadListener(loader, activity, adId, 0));
                                }
                            }
                        } else {
                            DebugLog.verbose("h", "getCampaign unable to - app not active");
                        }
                    }
                } else {
                    DebugLog.debug("m", "preLoadCampaign - skip, subscriber");
                    DebugLog.info("m", "preLoadCampaign, user is subscriber, abort");
                }
                break;
            }
            default: {
                Bundle bundle = new Bundle();
                bundle.putString("source", source);
                bundle.putString("type", "blended");
                if (!AppState.getInstance().subscriber) {
                    // With no existing loader, no foreground check is made here; showCampaign
                    // applies its own activity, backoff and blocker checks.
                    if (manager.interstitialLoader == null) {
                        Analytics.logEvent("Ads_Interstitial_Request_New", bundle);
                        DebugLog.info("m", "showCampaignNow create new interstitial");
                        DebugLog.debug("m", "showCampaignNow create new interstitial");
                        (manager.interstitialLoader = new InterstitialLoader(manager)).showCampaign(activity, callback);
                    } else if (!AppState.getInstance().inBackground && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        DebugLog.info("m", "showCampaignNow foreground and resumed");
                        InterstitialLoader loader = manager.interstitialLoader;
                        if (loader.loadedAd != null) {
                            DebugLog.info("m", "showCampaignNow use existing interstitial");
                            Analytics.logEvent("Ads_Interstitial_Show_Existing", bundle);
                            // A loadedAt of 0 counts as fresh, and 3600000 ms is one hour. An ad
                            // loaded 50 minutes ago is shown, and one loaded 61 minutes ago is
                            // replaced by a new loader, which drops the old ad.
                            if (loader.loadedAt == 0 || System.currentTimeMillis() - loader.loadedAt <= 3600000L) {
                                DebugLog.info("m", "showCampaignNow show loaded interstitial");
                                DebugLog.debug("m", "showCampaignNow show loaded interstitial");
                                manager.interstitialLoader.showLoadedAd(activity);
                            } else {
                                DebugLog.info("m", "showCampaignNow too old, replace");
                                DebugLog.debug("m", "showCampaignNow replace old interstitial");
                                Analytics.logEvent("Ads_Admob_Interstitial_Cache_Expired", bundle);
                                (manager.interstitialLoader = new InterstitialLoader(manager)).showCampaign(activity, callback);
                            }
                        } else if (loader.loading) {
                            DebugLog.info("m", "showCampaignNow wait for load complete");
                            DebugLog.debug("m", "showCampaignNow wait for load complete");
                            Analytics.logEvent("Ads_Interstitial_Request_Wait", bundle);
                            // Polls every 500 ms for up to ten attempts, then shows the ad if the
                            // load has finished.
                            manager.interstitialLoader.waitForLoadingAndShow(activity);
                        } else {
                            DebugLog.info("m", "showCampaignNow request new interstitial");
                            DebugLog.debug("m", "showCampaignNow request new interstitial");
                            Analytics.logEvent("Ads_Interstitial_Request_New", bundle);
                            manager.interstitialLoader.showCampaign(activity, callback);
                        }
                        manager.interstitialLoader = null;
                    } else {
                        DebugLog.info("m", "showCampaignNow skipping, in background");
                        DebugLog.info("m", "showCampaignNow skipping, in background");
                        Analytics.logEvent("Ads_Interstitial_Show_Background", bundle);
                    }
                } else {
                    DebugLog.debug("m", "showCampaignNow skipping, user is subscriber");
                    DebugLog.info("m", "showCampaignNow, user is subscriber, abort");
                }
                break;
            }
        }
    }

}
