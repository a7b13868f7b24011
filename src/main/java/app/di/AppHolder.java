package app.di;

/** Holds the app's controller (a com.mapway.isubway.app.AppController), set by the start. */
public final class AppHolder {
    public Object controller;
}
