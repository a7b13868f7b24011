/*
 * Sets up the app on creation. The shipped network, icon, translation and POI assets go into the
 * view models and singletons, the Intent's POI or station becomes the selection, the root height
 * is published for the map, the station card is added and the ad flow starts. A missing or
 * malformed asset stops onCreate with IllegalStateException. onStart and onStop keep AppState's
 * background flag in step with visibility.
 */
package app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mapway.isubway.app.AppController;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.ads.AdManager;
import app.ads.AppState;
import app.data.NetworkData;
import app.di.ServiceLocator;
import app.station.StationFragment;
import app.transit.ClusterPair;
import app.transit.Poi;
import app.transit.ServiceIndex;
import app.transit.Translations;
import app.util.FileStorage;
import app.util.TypedHolder;
import app.viewmodel.AppViewModel;
import app.viewmodel.JourneyData;
import app.viewmodel.RouteViewModel;

import uk.co.mxdata.delhimetro.R;

/**
 * The app's start: loads the shipped data, registers the controller and the notification display,
 * starts the interstitial flow and shows the station card for the station or POI on the Intent.
 */
public class MainActivity extends AppCompatActivity {
    public static final String EXTRA_STATION_ID = "station_id";
    /**
     * When both extras are present, the POI id wins and the station id is ignored.
     */
    public static final String EXTRA_POI_ID = "poi_id";

    /**
     * Static, so it outlives each activity instance; every onCreate hands it the freshly parsed
     * pois.json.
     */
    public static final TypedHolder pois = new TypedHolder(16);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        j6.m_2.b_3 = getApplicationContext();
        new TypedHolder(this);
        // The controller is built around the same container view that the station card fragment is
        // placed in below.
        ServiceLocator.appHolder.controller = new AppController(findViewById(R.id.station_card_container));

        AppViewModel appViewModel = new ViewModelProvider(this).get(AppViewModel.class);
        RouteViewModel routeViewModel = new ViewModelProvider(this).get(RouteViewModel.class);
        routeViewModel.getNetworkData().setValue(new NetworkData(FileStorage.readAsset(this, "network.json")));
        ServiceIndex.getInstance().index = FileStorage.readAsset(this, "icons.json");
        JSONObject translations = FileStorage.readAsset(this, "translations.json");
        Translations.getInstance().language = translations.optString("language");
        HashMap<String, String> strings = new HashMap<>();
        // Copies each key of "strings" into a plain map through optString, so a non-string value
        // such as 5 is stored as the text "5".
        JSONObject names = translations.optJSONObject("strings");
        for (Iterator<String> keys = names.keys(); keys.hasNext(); ) {
            String key = keys.next();
            strings.put(key, names.optString(key));
        }
        Translations.getInstance().strings = strings;
        pois.setSecond(FileStorage.readAsset(this, "pois.json"));

        // The Intent's selection is set on the first creation only; a recreation keeps the current one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            ClusterPair pair = null;
            if (intent.getStringExtra(EXTRA_POI_ID) != null) {
                Poi poi = pois.getPoiById(intent.getStringExtra(EXTRA_POI_ID));
                // A POI id that is not found leaves pair null, which clears the selection.
                if (poi != null) {
                    pair = new ClusterPair(poi.getNearestCluster(), poi);
                }
            } else if (intent.getStringExtra(EXTRA_STATION_ID) != null) {
                pair = new ClusterPair(intent.getStringExtra(EXTRA_STATION_ID));
            }
            // Set even when pair is null, so an Intent with neither extra starts with no
            // selection.
            routeViewModel.getJourneyData().setValue(new JourneyData(pair, null));
        }
        appViewModel.getActiveScreen().setValue("station");

        View root = findViewById(R.id.main_root);
        // Publishes the root height only when it changes: a layout with top 0 and bottom 1800 sets
        // 1800 once, and later layouts of the same size post nothing. The comparison unboxes the
        // stored value, which AppViewModel starts at 0.
        root.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (b - t != appViewModel.getMapHeight().getValue()) {
                appViewModel.getMapHeight().setValue(b - t);
            }
        });
        // On recreation the FragmentManager restores the card itself, so replacing it again would
        // discard the restored card's state. commitNow attaches the card before the ad flow
        // starts.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.station_card_container, new StationFragment()).commitNow();
        }
        AdManager.getInstance().start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // inBackground stays false from onStart until the next onStop sets it back to true.
        AppState.getInstance().inBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppState.getInstance().inBackground = true;
    }
}
