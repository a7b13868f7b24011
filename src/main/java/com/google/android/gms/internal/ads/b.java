package com.google.android.gms.internal.ads;

/** Service-group modes by rank 1..5; the group order follows the rank, metro first. */
public final class b {
    private static final String[] MODES = {"METRO", "AIRPORT", "TRAIN", "TRAM", "BUS"};

    public static String f(int rank) {
        return MODES[rank - 1];
    }

    public static int g(int rank) {
        return rank - 1;
    }
}
