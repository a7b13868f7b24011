package app.transit;

import java.util.ArrayList;

import app.data.Service;

public final class ServiceGroup {
    public final String mode;
    public final int modeRank;
    public final ArrayList services;

    public ServiceGroup(String mode, ArrayList services) {
        this.mode = mode;
        // 5 is kept when no rank from ServiceMode.ranks(5) has a ServiceMode.name equal to mode,
        // ignoring case.
        int rank = 5;
        for (int value : ServiceMode.ranks(5)) {
            if (ServiceMode.name(value).equalsIgnoreCase(mode)) {
                rank = value;
                break;
            }
        }
        this.modeRank = rank;
        this.services = services;
    }

    /**
     * Comparator. Groups with different ranks are ordered by ServiceMode.order of the rank. Otherwise the larger
     * group comes first; two empty groups compare as 0. Equal sizes are ordered by each service's
     * sort key, position by position.
     */
    public static int compareGroups(ServiceGroup serviceGroup, ServiceGroup serviceGroup2) {
        int rank = serviceGroup.modeRank;
        int rank2 = serviceGroup2.modeRank;
        if (rank != rank2) {
            return ServiceMode.order(rank) - ServiceMode.order(rank2);
        }
        ArrayList otherServices = serviceGroup2.services;
        int size = otherServices.size();
        ArrayList ownServices = serviceGroup.services;
        if (size <= 0 || otherServices.size() != ownServices.size()) {
            return otherServices.size() - ownServices.size();
        }
        for (int index = 0; index < otherServices.size(); index++) {
            int comparison = ((Service) ownServices.get(index)).getSortKey().compareTo(((Service) otherServices.get(index)).getSortKey());
            if (comparison != 0) {
                return comparison;
            }
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "{ServiceGroup mode:" + this.mode + ", services=" + this.services + "}";
    }
}
