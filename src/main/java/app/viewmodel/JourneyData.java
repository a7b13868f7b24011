package app.viewmodel;

import app.transit.ClusterPair;

/** The journey's ends; a station card shows one end when the other is null. */
public final class JourneyData {
    public final ClusterPair from;
    public final ClusterPair to;

    public JourneyData(ClusterPair from, ClusterPair to) {
        this.from = from;
        this.to = to;
    }
}
