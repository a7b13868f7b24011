package app.ads;

import android.os.CountDownTimer;

/** Countdown to the next refresh; its end asks the refresher for a campaign. */
public final class RefreshTimer extends CountDownTimer {
    private final InterstitialRefresher refresher;

    public RefreshTimer(InterstitialRefresher refresher, long millis, int kind) {
        super(millis, millis);
        this.refresher = refresher;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        refresher.showCampaignNow();
    }
}
