package app.station;

/** Builder of the card's line rows; the rows are built by StationFragment.showSelectedStation. */
public final class StationLinesBuilder {
}
