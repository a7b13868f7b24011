package app.viewmodel;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.NetworkData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Activity-scoped screen state: map and sheet sizes, the sheet's state, the active screen. */
public final class AppViewModel extends ViewModel {
    private final MutableLiveData<Integer> mapHeight = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> sheetState = new MutableLiveData<>(4); // collapsed
    private final MutableLiveData<Float> sheetOffset = new MutableLiveData<>();
    private final MutableLiveData<Integer> peekHeight = new MutableLiveData<>();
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
            List<Pair<String, String>> list = new ArrayList<>();
            try (Scanner in = new Scanner(context.getAssets().open("network.json"), "UTF-8")) {
                NetworkData data = new NetworkData(new JSONObject(in.useDelimiter("\\A").next()));
                list.add(new Pair<>(data.id, data.name));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("network.json", e);
            }
            networks = new MutableLiveData<>(list);
        }
        return networks;
    }
}
