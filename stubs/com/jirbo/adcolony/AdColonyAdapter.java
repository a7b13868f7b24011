package com.jirbo.adcolony;

// Stand-in for an ad SDK's adapter (the SDK is not rebuilt): c_4 is its interstitial listener.
public class AdColonyAdapter {
    public Object c_4;
}
