package c;

import android.util.Log;

// Stand-in for an ad SDK's entry point (the SDK is not rebuilt): a request is only logged.
public final class f_2 {
    public static void g(String zone, Object listener, Object options) {
        Log.d("AdColony", "requestInterstitial " + zone);
    }
}
