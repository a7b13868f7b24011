package app.notification;

import app.util.TypedHolder;

/** Holds the notification state; its display is the holder the start registers. */
public final class NotificationCenter {
    private static final NotificationCenter INSTANCE = new NotificationCenter();
    public final State state = new State();

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public static final class State {
        public TypedHolder display;
    }
}
