package app.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/** Asks the refresher for a campaign again, on the main thread. */
public final class RetryTask extends TimerTask {
    private final InterstitialRefresher refresher;

    public RetryTask(InterstitialRefresher refresher, int kind) {
        this.refresher = refresher;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(refresher::showCampaignNow);
    }
}
