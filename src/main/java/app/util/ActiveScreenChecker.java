package app.util;

import app.viewmodel.AppViewModel;

public final class ActiveScreenChecker {
    public static boolean isActive(AppViewModel vm, String screen) {
        return screen.equals(vm.getActiveScreen().getValue());
    }

    /** The ranks 1..n. */
    public static int[] values(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
