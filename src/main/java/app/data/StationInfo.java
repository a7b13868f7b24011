package app.data;

/** A station (a cluster) and the indexes of its lines in NetworkData.lines. */
public final class StationInfo {
    public final String stationId;
    public final int[] lineIndexes;
    private final String name;

    public StationInfo(String stationId, String name, int[] lineIndexes) {
        this.stationId = stationId;
        this.name = name;
        this.lineIndexes = lineIndexes;
    }

    public String getName() {
        return name;
    }
}
