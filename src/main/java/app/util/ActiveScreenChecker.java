/*
 * True only when the active screen equals the given name; an unset screen gives false.
 */
package app.util;

import app.viewmodel.AppViewModel;

public final class ActiveScreenChecker {
    public static boolean isActive(AppViewModel vm, String screen) {
        return screen.equals(vm.getActiveScreen().getValue());
    }
}
