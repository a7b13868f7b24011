package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

// Stand-in for the Mobile Ads SDK's interstitial mediation listener (not served here).
public interface MediationInterstitialListener {
    void onAdFailedToLoad(Object adapter, AdError error);
}
