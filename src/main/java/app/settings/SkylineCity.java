package app.settings;

/** A city in the skyline list: its name and its drawable. */
public final class SkylineCity {
    public final String name;
    public final int drawable;

    public SkylineCity(String name, int drawable) {
        this.name = name;
        this.drawable = drawable;
    }
}
