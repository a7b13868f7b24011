/*
 * Holds one AppHolder for the whole process, which MainActivity fills with the controller.
 */
package app.di;

public final class ServiceLocator {
    public static final AppHolder appHolder = new AppHolder();
}
