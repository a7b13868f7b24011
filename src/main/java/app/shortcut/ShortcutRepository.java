/*
 * Loads the saved shortcuts once, on the first getShortcuts call, and keeps them in LiveData;
 * addShortcut writes the whole map back to storage before publishing it.
 */
package app.shortcut;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bumptech.glide.AppUtils;

import java.util.HashMap;

import shortcuts.Shortcut;

/** The user's saved shortcuts keyed by id, loaded from and saved to the app's preferences. */
public final class ShortcutRepository extends ViewModel {
    private MutableLiveData<HashMap<String, Shortcut>> shortcuts;

    public MutableLiveData<HashMap<String, Shortcut>> getShortcuts(Context context) {
        if (shortcuts == null) {
            shortcuts = new MutableLiveData<>(AppUtils.loadUserShortcuts(context));
        }
        return shortcuts;
    }

    public void addShortcut(Context context, String id, String name, String stationId) {
        HashMap<String, Shortcut> map = getShortcuts(context).getValue();
        // An existing shortcut with the same id is replaced, not duplicated.
        map.put(id, new Shortcut(id, name, stationId));
        AppUtils.saveUserShortcuts(context, map);
        // Publishes the same map object that was just saved; setValue must run on the main thread.
        shortcuts.setValue(map);
    }
}
