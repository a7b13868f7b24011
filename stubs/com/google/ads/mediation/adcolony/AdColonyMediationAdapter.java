package com.google.ads.mediation.adcolony;

// Stand-in for an ad mediation adapter (the ad SDK is not rebuilt).
public final class AdColonyMediationAdapter {
    public static final String TAG = "AdColonyMediationAdapter";
}
