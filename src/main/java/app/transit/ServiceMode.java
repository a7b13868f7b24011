package app.transit;

/** Service-group modes by rank 1..5; the group order follows the rank, metro first. */
public final class ServiceMode {
    private static final String[] NAMES = {"METRO", "AIRPORT", "TRAIN", "TRAM", "BUS"};

    /** The ranks 1..count. */
    public static int[] ranks(int count) {
        int[] ranks = new int[count];
        for (int i = 0; i < count; i++) {
            ranks[i] = i + 1;
        }
        return ranks;
    }

    public static String name(int rank) {
        return NAMES[rank - 1];
    }

    public static int order(int rank) {
        return rank - 1;
    }
}
