package app.ads;

/** App-wide flags: whether the app is in the background and whether the user has paid. */
public final class AppState {
    static AppState instance;

    public boolean inBackground;
    public boolean subscriber;

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
