/*
 * Pairs a required cluster id with an optional Poi and gives the pair value equality over both;
 * the cache field takes no part in equality or hashing.
 */
package app.transit;

import caching.Cache;
import checks.NullChecks;

public final class ClusterPair {
    public Cache cache;
    public final Poi extra;
    public final String id;

    public ClusterPair(String id) {
        this(id, null);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClusterPair)) {
            return false;
        }
        ClusterPair clusterPair = (ClusterPair) obj;
        if (!NullChecks.areEqual(this.id, clusterPair.id)) {
            return false;
        }
        return NullChecks.areEqual(this.extra, clusterPair.extra);
    }

    @Override
    public final int hashCode() {
        // Mixes the id hash with the Poi's json hash, or with 0 when there is no Poi; for example
        // an id hash of 2 and no Poi gives 62.
        int hash = this.id.hashCode() * 31;
        Poi poi = this.extra;
        return hash + (poi == null ? 0 : poi.json.hashCode());
    }

    @Override
    public final String toString() {
        return "ClusterPair(id=" + this.id + ", extra=" + this.extra + ")";
    }

    public ClusterPair(String id, Poi poi) {
        // The id must not be null, because hashCode dereferences it without a check.
        NullChecks.checkParameter(id, "id");
        this.id = id;
        this.extra = poi;
    }
}
