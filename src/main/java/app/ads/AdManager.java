/*
 * Starts the interstitial flow. start() initialises remote config, points one reusable refresher
 * at the activity with its limits, runs a first task and begins the refresh countdown. Loaders
 * report back through onInterstitialLoaded, which shows the ad only when asked to.
 */
package app.ads;

import androidx.fragment.app.FragmentActivity;

import com.mapway.isubway.advertising.AdvertisingListener;

import java.lang.ref.WeakReference;

import remoteconfig.RemoteConfig;

/** Holds the app's interstitial loader and refresher; start() begins the ad flow. */
public final class AdManager implements AdCoordinator, AdvertisingListener {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    static AdManager instance;

    public boolean blocked;
    public InterstitialLoader interstitialLoader;
    public InterstitialRefresher refresher;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** Preloads an interstitial for the activity and starts the refresh countdown. */
    public void start(FragmentActivity activity) {
        RemoteConfig.init(activity);
        if (refresher == null) {
            refresher = new InterstitialRefresher();
        }
        refresher.listener = this;
        // Weak, so the refresher never keeps a finished activity alive; each start call points it
        // at the new activity.
        refresher.activityRef = new WeakReference<>(activity);
        refresher.maxAdsPerPeriod = RemoteConfig.getInstance().getLong("ad_interstitial_max_per_period");
        refresher.refreshDelaySeconds = RemoteConfig.getInstance().getLong("ad_interstitial_refresh_seconds");
        // Runs on the calling thread before the countdown starts, with the refresher as its
        // callback.
        new InterstitialTask(this, "Start", activity, refresher, 0).run();
        refresher.startTimerToNextRefresh(refresher.refreshDelaySeconds);
    }

    @Override
    public void onInterstitialLoaded(FragmentActivity activity, InterstitialLoader loader, boolean show) {
        DebugLog.debug("m", "onInterstitialLoaded show [" + show + "]");
        if (show) {
            loader.showLoadedAd(activity);
        }
    }
}
