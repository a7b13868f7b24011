/*
 * Implements InterstitialListener to keep interstitials coming after an ad is dismissed or fails.
 * A failure schedules a RetryTask on a new Timer after 5 s until five failures in a row. After
 * that it resets and starts a RefreshTimer for the refresh delay. A dismissal counts ads for the
 * period in the "AdvertisingPreferences" SharedPreferences and restarts the timer until
 * maxAdsPerPeriod is passed. showCampaignNow asks the shared CampaignRequester for a campaign with
 * this refresher and the source "Refresh". Timers start only while activityRef still holds an
 * activity and listener is set.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.mapway.isubway.advertising.AdvertisingListener;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;

import analytics.Analytics;

/**
 * Handles interstitial refresh management
 */
public final class InterstitialRefresher implements InterstitialListener {

    public static final int DEFAULT_COUNT = 0;

    public AdvertisingListener listener;

    public RefreshTimer refreshTimer;
    // This keeps track of the number of times the ad has been retried
    public long retryCount = DEFAULT_COUNT;
    public boolean adShown;
    /**
     * Held weakly so this refresher does not keep the activity alive, which is why each path
     * checks get() for null.
     */
    public WeakReference<FragmentActivity> activityRef;
    public long lastShownTime;
    public long maxAdsPerPeriod;
    public long refreshDelaySeconds;

    /**
     * The count is written with apply, which saves it asynchronously; onInterstitialDismissed
     * reads the same key.
     */
    public static void saveNumberOfAds(Context context, long numberOfAds) {
        DebugLog.debug("h0", "setNumberOfAdsThisPeriod [" + numberOfAds + "]");
        SharedPreferences.Editor editor = context.getSharedPreferences("AdvertisingPreferences", Context.MODE_PRIVATE).edit();
        editor.putLong("NumberOfAdsForInterstitialPeriod", numberOfAds);
        editor.apply();
    }

    /** Called when the interstitial is displayed. Marks that it has been shown. */
    @Override
    public void onInterstitialShown() {
        DebugLog.info("h0", "onInterstitialShown");
        DebugLog.debug("h0", "onInterstitialShown");
        // Set only here and never cleared in this class.
        adShown = true;
    }

    /**
     * Called once we stop waiting for an ad (it has failed)
     */
    @Override
    public void onInterstitialFailed() {
        DebugLog.info("h0", "onInterstitialFailed");
        DebugLog.debug("h0", "onInterstitialFailed");
        // Without a live activity and a listener, the failure is only logged and no retry or timer
        // is scheduled.
        if (activityRef != null && activityRef.get() != null && listener != null) {
            DebugLog.info("h0", "onInterstitialFailed interstitialAdRetryLimit = 5");

            retryCount++;
            DebugLog.info("h0", "onInterstitialFailed retryCount [" + retryCount + "]");
            DebugLog.debug("h0", "onInterstitialFailed retryCount [" + retryCount + "]");
            // Trace from 0: failures one to four schedule a retry; the fifth reaches 5, resets the
            // count to 0 and falls back to the refresh timer.
            if (retryCount < 5) {
                // Retry the ad
                DebugLog.info("h0", "onInterstitialFailed - Retry count < retry limit");
                DebugLog.debug("h0", "onInterstitialFailed - Retry count < retry limit");
                Timer timer = new Timer();
                // A new Timer is created for each retry, firing once after 5000 ms.
                timer.schedule(new RetryTask(this, 1), 5000);
            } else {
                // Retry count is over the limit
                retryCount = 0;
                DebugLog.info("h0", "onInterstitialFailed Retry count is over or equal to the limit");
                DebugLog.debug("h0", "onInterstitialFailed Retry count is over or equal to the limit");
                // A refreshDelaySeconds of 0 falls back to 5 seconds.
                startTimerToNextRefresh(refreshDelaySeconds != 0 ? refreshDelaySeconds : 5);
            }
        } else {
            DebugLog.info("h0", "onInterstitialFailed null activity or listener");
        }
    }

    /**
     * Called when the ad is dismissed; starts the refresh timer unless the maximum
     * number of ads for this period has been reached
     */
    @Override
    public void onInterstitialDismissed() {
        DebugLog.info("h0", "onInterstitialDismissed");
        DebugLog.debug("h0", "onInterstitialDismissed");
        if (activityRef != null && activityRef.get() != null) {
            SharedPreferences settings = activityRef.get().getSharedPreferences("AdvertisingPreferences", Context.MODE_PRIVATE);
            long numberOfAdsThisPeriod = settings.getLong("NumberOfAdsForInterstitialPeriod", 0);
            // The count is read before it is incremented. The first dismissal saves 1 and the
            // second finds 1, so this timestamp is written on the dismissal that takes the count
            // from 1 to 2.
            if (numberOfAdsThisPeriod == 1) {
                DebugLog.info("h0", "onInterstitialDismissed Ad dismissed - First ad of backoff period seen, update the date of the primary ad");
                long now = new Date().getTime();
                activityRef.get().getSharedPreferences("AdvertisingPreferences", Context.MODE_PRIVATE).edit()
                        .putLong("DateOfPrimaryInterstitialForPeriod", now).apply();
            }

            numberOfAdsThisPeriod++;
            saveNumberOfAds(activityRef.get(), numberOfAdsThisPeriod);
            DebugLog.info("h0", "onInterstitialDismissed numberOfAdsThisPeriod [" + numberOfAdsThisPeriod + "] max [" + maxAdsPerPeriod + "]");
            // With a max of 3, dismissals that bring the count to 1, 2 and 3 restart the timer,
            // and the fourth (count 4) cancels it. With a max of 0, the first dismissal already
            // cancels.
            if (numberOfAdsThisPeriod <= maxAdsPerPeriod) {
                DebugLog.info("h0", "onInterstitialDismissed User has not seen max number of ads this backoff period");
                startTimerToNextRefresh(refreshDelaySeconds != 0 ? refreshDelaySeconds : 5);
            } else {
                DebugLog.info("h0", "onInterstitialDismissed User has seen max number of ads this backoff period");
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
            }
        } else {
            DebugLog.info("h0", "onInterstitialDismissed null activity, abort");
        }
    }

    /**
     * Request from the refresh timer, we grab a new campaign if active in foreground
     */
    public void showCampaignNow() {
        DebugLog.info("h0", "showCampaignNow");
        DebugLog.debug("h0", "showCampaignNow");
        // In the background nothing is requested and no timer is restarted here.
        if (!AppState.getInstance().inBackground) {
            Analytics.logEvent("Ads_Interstitial_Refresh_Req");
            if (activityRef != null && activityRef.get() != null) {
                DebugLog.debug("h0", "showCampaignNow in foreground");
                // Created lazily and kept in a static field, so every refresher shares one
                // requester.
                if (CampaignRequester.instance == null) {
                    CampaignRequester.instance = new CampaignRequester();
                }
                CampaignRequester.instance.requestCampaign(
                        activityRef.get(),
                        this,
                        "Refresh");
            }
        } else {
            DebugLog.debug("h0", "showCampaignNow in background");
            Analytics.logEvent("Ads_Interstitial_Refresh_Background_Req");
        }
    }

    /**
     * Starts the countdown to the next refresh
     *
     * @param time - seconds to next refresh
     */
    public void startTimerToNextRefresh(long time) {
        DebugLog.info("h0", "startTimerToNextRefresh");
        // The old timer is cancelled before the checks, so a missing activity or listener leaves
        // no timer running at all.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (activityRef != null && activityRef.get() != null && listener != null) {
            // Converts seconds to milliseconds for RefreshTimer, for example 5 to 5000.
            time = time * 1000;
            DebugLog.info("h0", "startTimerToNextRefresh interstitialRefresh [" + time + "]");
            DebugLog.debug("h0", "startTimerToNextRefresh interstitialRefresh [" + time + "]");
            Analytics.logEvent("Ads_Interstitial_Refresh_Count_Start");
            refreshTimer = new RefreshTimer(this, time, 1);
            refreshTimer.start();
        } else {
            DebugLog.info("h0", "startTimerToNextRefresh null activity or listener, abort");
        }
    }
}
