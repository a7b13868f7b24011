package v6;

import com.google.android.gms.ads.AdError;

// Stand-in for an ad adapter's interstitial callbacks (the ad SDK is not rebuilt).
public interface c_2 {
    void a();

    void g(AdError error);
}
