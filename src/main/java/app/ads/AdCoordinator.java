package app.ads;

import androidx.fragment.app.FragmentActivity;

/** Told by a loader when its ad has loaded; show is false for a preload. */
public interface AdCoordinator {
    void onInterstitialLoaded(FragmentActivity activity, InterstitialLoader loader, boolean show);
}
