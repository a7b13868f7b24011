// Stand-in for a shape drawable library's elevation-aware drawable and its state (not served here).
package drawable;

public class ElevationHost {
    public final State state = new State();
    public float z;

    public void updateElevation() {
        z = state.parentElevation + state.elevation;
    }

    public static class State {
        public Overlay elevationOverlay;
        public float parentElevation;
        public float elevation;
    }

    public static class Overlay {
        public boolean enabled;
    }
}
