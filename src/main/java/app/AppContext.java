/*
 * Eagerly created process-wide singleton that hands out one shared AppLog and one FileStorage;
 * getInstance always returns the same object, built when the class loads.
 */
package app;

import app.util.FileStorage;
import support.AppLog;

public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private final AppLog logger = new AppLog();
    private final FileStorage fileStorage = new FileStorage();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public AppLog getLogger() {
        return logger;
    }

    public FileStorage getFileStorage() {
        return fileStorage;
    }
}
