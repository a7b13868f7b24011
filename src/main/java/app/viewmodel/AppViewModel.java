/*
 * Shared LiveData for one activity. Sizes and sheet values start either at set defaults or unset,
 * and the networks list is built lazily from the network asset on first request.
 */
package app.viewmodel;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.FileStorage;

import com.mapway.view.BottomSheetBehaviour;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Activity-scoped screen state: map and sheet sizes, the sheet's state, the active screen. */
public final class AppViewModel extends ViewModel {
    /**
     * Starts at 0, not null, because MainActivity's layout listener unboxes it on the first
     * layout.
     */
    private final MutableLiveData<Integer> mapHeight = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> sheetState = new MutableLiveData<>(BottomSheetBehaviour.STATE_COLLAPSED);
    /**
     * No initial value, and the same holds for peekHeight: getValue returns null until something
     * sets it.
     */
    private final MutableLiveData<Float> sheetOffset = new MutableLiveData<>();
    private final MutableLiveData<Integer> peekHeight = new MutableLiveData<>();
    /**
     * ViewModelTask posts ids here from a background thread with postValue.
     */
    private final MutableLiveData<Object> stationChanged = new MutableLiveData<>();
    private final MutableLiveData<String> activeScreen = new MutableLiveData<>();
    private MutableLiveData<List<Pair<String, String>>> networks;

    public MutableLiveData<Integer> getMapHeight() {
        return mapHeight;
    }

    public MutableLiveData<Integer> getSheetState() {
        return sheetState;
    }

    public MutableLiveData<Float> getSheetOffset() {
        return sheetOffset;
    }

    public MutableLiveData<Integer> getPeekHeight() {
        return peekHeight;
    }

    public MutableLiveData<Object> getStationChanged() {
        return stationChanged;
    }

    public MutableLiveData<String> getActiveScreen() {
        return activeScreen;
    }

    /** The shipped networks as (id, name) pairs, read from network.json the first time. */
    public MutableLiveData<List<Pair<String, String>>> getNetworks(Context context) {
        if (networks == null) {
            // Reads network.json again, on the calling thread; the file holds one network, so the
            // list has one pair, for example id "x" and name "Y" give [("x","Y")].
            JSONObject network = FileStorage.readAsset(context, "network.json");
            List<Pair<String, String>> list = new ArrayList<>();
            list.add(new Pair<>(network.optString("id"), network.optString("name")));
            networks = new MutableLiveData<>(list);
        }
        return networks;
    }
}
