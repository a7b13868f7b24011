package app.grouping;

/** The shared line grouper the station card creates once (kind 0). */
public final class LineGrouper {
    public static LineGrouper instance;
    public final int kind;

    public LineGrouper(int kind) {
        this.kind = kind;
    }
}
