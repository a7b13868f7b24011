package app.data;

/** A line of the network, run by the service at serviceIndex in NetworkData.services. */
public final class Line {
    public final String id;
    public final int serviceIndex;

    public Line(String id, int serviceIndex) {
        this.id = id;
        this.serviceIndex = serviceIndex;
    }
}
