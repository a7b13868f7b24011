/*
 * Robolectric tests of the interstitial ad flow through AdManager, InterstitialLoader,
 * InterstitialRefresher, InterstitialTask and AdBackoff. Results are read from two counters in
 * shared preferences: ad requests in "EventCounter" and ads shown this period in
 * "AdvertisingPreferences". Time moves on the main looper's fake clock. setUp clears the
 * singletons and the backoff state so that no test inherits another's ads, counters or backoff
 * window.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.time.Duration;

import adconfig.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class AdsInterstitialTest {
    private FragmentActivity activity;
    private AdManager manager;

    @Before
    public void setUp() {
        // Nulling the static instances makes getInstance build fresh objects for this test.
        AdManager.instance = null;
        AppState.instance = null;
        CampaignRequester.instance = null;
        AdBackoff.Companion.getState().clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        manager = AdManager.getInstance();
    }

    @After
    public void tearDown() {
        AdConfig.interstitialId = null;
        // The refresher may not exist, for example when a subscriber never starts ads, so it is
        // checked before its activity reference is dropped.
        if (manager.refresher != null) {
            manager.refresher.activityRef = null;
        }
    }

    private int requests() {
        return activity.getSharedPreferences("EventCounter", Context.MODE_PRIVATE).getInt("Ads_Admob_Interstitial_Requested", 0);
    }

    private long adsThisPeriod() {
        return activity.getSharedPreferences("AdvertisingPreferences", Context.MODE_PRIVATE).getLong("NumberOfAdsForInterstitialPeriod", 0);
    }

    /**
     * idleFor advances the looper's clock by the given time and runs every task that falls due,
     * including delayed countdowns.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void showTask() {
        new InterstitialTask(manager, "test", activity, manager.refresher, 1).run();
    }

    /**
     * Builds a refresher wired to the manager and the test activity, with the given per-period
     * cap, without starting any countdown.
     */
    private InterstitialRefresher refresher(long cap) {
        InterstitialRefresher r = new InterstitialRefresher();
        r.listener = manager;
        r.activityRef = new WeakReference<>(activity);
        r.maxAdsPerPeriod = cap;
        return r;
    }

    /**
     * start begins one load, which completes once the looper idles. A task run afterwards uses the
     * preloaded ad without a second request, so the request count stays 1.
     */
    @Test
    public void startPreloadsOneAd() {
        manager.start(activity);
        InterstitialLoader loader = manager.interstitialLoader;
        assertTrue(loader.loading);
        idle(0);
        assertNotNull(loader.loadedAd);
        assertFalse(loader.loading);
        new InterstitialTask(manager, "again", activity, manager.refresher, 0).run();
        assertEquals(1, requests());
    }

    /**
     * The countdown fires after 60 s: the preloaded ad is shown and consumed, the period count
     * reaches 1, and there is still one request. The next 60 s brings a second request and a
     * second ad.
     */
    @Test
    public void countdownShowsAdCountsDismissalAndStartsNextCountdown() {
        manager.start(activity);
        idle(0);
        InterstitialLoader loader = manager.interstitialLoader;
        idle(60_000);
        assertNull(loader.loadedAd);
        assertTrue(manager.refresher.adShown);
        assertEquals(1, adsThisPeriod());
        assertEquals(1, requests());
        idle(60_000);
        assertEquals(2, requests());
        assertEquals(2, adsThisPeriod());
    }

    /**
     * The period count is preset to 3. After the first 60 s countdown it reaches 4, and then 600 s
     * more produce no further request or ad.
     */
    @Test
    public void pastTheCapNoCountdownFollows() {
        activity.getSharedPreferences("AdvertisingPreferences", Context.MODE_PRIVATE).edit()
                .putLong("NumberOfAdsForInterstitialPeriod", 3).apply();
        manager.start(activity);
        idle(60_000);
        assertEquals(4, adsThisPeriod());
        idle(600_000);
        assertEquals(1, requests());
        assertEquals(4, adsThisPeriod());
    }

    /**
     * This unit-id setting makes the first load fail, as the following asserts show: loading ends
     * with no ad and the backoff window ends in the future. A show request inside that window
     * makes no new request and logs the backoff hit.
     */
    @Test
    public void failedLoadOpensBackoffThatRefusesTheNextRequest() {
        AdConfig.interstitialId = "";
        manager.start(activity);
        idle(0);
        assertFalse(manager.interstitialLoader.loading);
        assertNull(manager.interstitialLoader.loadedAd);
        assertTrue(AdBackoff.Companion.getState().nextAllowedAt > System.currentTimeMillis());
        showTask();
        assertEquals(1, requests());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("Ads_Admob_Interstitial_Fail_backoff_hit")));
        // The refresher's four retries, 5 s apart on a real timer, each make a request again.
        for (int n = 2; n <= 5; n++) {
            // The retries run on a real timer, so after advancing the looper the test polls up to
            // 100 times, 100 ms of wall time apart, until the request count reaches n.
            idle(5_000);
            for (int wait = 0; wait < 100 && requests() < n; wait++) {
                sleep(100);
                idle(0);
            }
            assertEquals(n, requests());
        }
        // After the fourth retry the retry count is back at 0.
        assertEquals(0, manager.refresher.retryCount);
        sleep(2_000); // the backoff window runs on the wall clock, the countdown on the looper's
        idle(60_000);
        // A full 60 s countdown then makes the sixth request.
        assertEquals(6, requests());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * For a subscriber, start creates no loader and no request is ever counted.
     */
    @Test
    public void subscriberGetsNoAdRequests() {
        AppState.getInstance().subscriber = true;
        manager.start(activity);
        idle(60_000);
        assertNull(manager.interstitialLoader);
        assertEquals(0, requests());
    }

    /**
     * An ad loaded 59 minutes ago is shown: it is consumed and the request count stays 1. After a
     * second start, which makes request 2, an ad loaded 61 minutes ago is not shown. A fresh load
     * replaces it, which is request 3, and that new ad stays loaded.
     */
    @Test
    public void showTaskShowsAdUpToAnHourOldAndReplacesAnOlderOne() {
        manager.start(activity);
        idle(0);
        InterstitialLoader loader = manager.interstitialLoader;
        loader.loadedAt = System.currentTimeMillis() - 59 * 60_000;
        showTask();
        assertNull(loader.loadedAd);
        assertEquals(1, requests());

        manager.start(activity);
        idle(0);
        loader = manager.interstitialLoader;
        loader.loadedAt = System.currentTimeMillis() - 61 * 60_000;
        showTask();
        assertNotNull(loader.loadedAd);
        assertEquals(3, requests());
    }

    /**
     * The first wait sees the ad arrive at 4.9 s and shows it by 5 s. The second wait is still
     * loading after 5 s, so waitAttempts is back at 0 and an ad that arrives later is not shown.
     */
    @Test
    public void waitPollsTenTimesForPendingLoad() {
        InterstitialLoader loader = new InterstitialLoader(manager);
        loader.callback = new InterstitialRefresher();
        loader.loading = true;
        loader.waitForLoadingAndShow(activity);
        idle(4_900);
        loader.loadedAd = new InterstitialAd("unit");
        loader.loading = false;
        idle(100);
        assertNull(loader.loadedAd);

        loader.loading = true;
        loader.waitForLoadingAndShow(activity);
        idle(5_000);
        assertEquals(0, loader.waitAttempts.get());
        loader.loadedAd = new InterstitialAd("unit");
        loader.loading = false;
        idle(1_000);
        assertNotNull(loader.loadedAd);
    }

    /**
     * Failures 1 to 4 only raise retryCount, with no refresh timer. The fifth failure resets the
     * count to 0 and starts a refresh timer, and the sixth starts counting again at 1.
     */
    @Test
    public void failuresRetryFourTimesThenResetAndWaitForRefresh() {
        InterstitialRefresher r = refresher(3);
        for (int i = 1; i <= 4; i++) {
            r.onInterstitialFailed();
            assertEquals(i, r.retryCount);
        }
        assertNull(r.refreshTimer);
        r.onInterstitialFailed();
        assertEquals(0, r.retryCount);
        assertNotNull(r.refreshTimer);
        r.onInterstitialFailed();
        assertEquals(1, r.retryCount);
        r.activityRef = null;
    }

    /**
     * With a cap of 2, each of the first two dismissals installs a new refresh timer. The third
     * keeps the second timer and only raises the period count to 3. No request is made within 10
     * s.
     */
    @Test
    public void dismissalsRefreshUpToTheCap() {
        AdConfig.interstitialId = "unit";
        InterstitialRefresher r = refresher(2);
        r.onInterstitialDismissed();
        RefreshTimer first = r.refreshTimer;
        r.onInterstitialDismissed();
        assertNotSame(first, r.refreshTimer);
        RefreshTimer second = r.refreshTimer;
        r.onInterstitialDismissed();
        assertSame(second, r.refreshTimer);
        assertEquals(3, adsThisPeriod());
        idle(10_000);
        assertEquals(0, requests());
    }
}
