/*
 * A mutable saved-shortcut record: id, name, station id, and a creation time in epoch milliseconds
 * set when it is constructed.
 */
package shortcuts;

public class Shortcut {
    public String id;
    public String name;
    public String stationId;
    public long timestamp = System.currentTimeMillis();

    public Shortcut(String id, String name, String stationId) {
        this.id = id;
        this.name = name;
        this.stationId = stationId;
    }
}
