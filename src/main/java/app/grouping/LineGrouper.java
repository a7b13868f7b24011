package app.grouping;

/** Groups a station's lines; the card keeps one shared instance (kind 0: by mode). */
public final class LineGrouper {
    public static LineGrouper instance;
    public final int kind;

    public LineGrouper(int kind) {
        this.kind = kind;
    }
}
