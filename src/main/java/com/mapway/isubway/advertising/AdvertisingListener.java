package com.mapway.isubway.advertising;

/** Implemented by the class that starts the interstitial refresher. */
public interface AdvertisingListener {
}
