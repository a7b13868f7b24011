/*
 * Runs a show request as an InterstitialTask of kind 1 through the AdManager singleton, on the
 * calling thread, with the caller's callback.
 */
package app.ads;

import androidx.fragment.app.FragmentActivity;

/** Runs a show task through the AdManager. */
public final class CampaignRequester {
    public static CampaignRequester instance;

    public void requestCampaign(FragmentActivity activity, ShowCallback listener, String source) {
        new InterstitialTask(AdManager.getInstance(), source, activity, listener, 1).run();
    }
}
