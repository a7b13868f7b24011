/*
 * A single listener class serves three card buttons, chosen by kind; any other kind does nothing.
 */
package app.station;

import android.view.View;

import app.data.StationInfo;
import app.transit.Poi;

/** Clicks on the card by kind: 1 refresh and 2 try again spin their image, 3 adds the selection as a shortcut. */
public final class StationClickListener implements View.OnClickListener {
    private final StationFragment fragment;
    private final int kind;

    public StationClickListener(StationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            StationFragment.startSpinAnimation(fragment.refreshButtonImage);
        } else if (kind == 2) {
            StationFragment.startSpinAnimation(fragment.tryAgainImage);
        } else if (kind == 3) {
            // Reads the selection from the fragment's station view model at click time.
            StationInfo station = fragment.stationViewModel.selectedStation;
            Poi poi = fragment.stationViewModel.nearestPoi;
            // With a POI, the shortcut takes the POI's id and name but still points at the
            // station: POI "p7" near station "s3" saves id p7 with station s3. Without a POI, the
            // station id serves as both.
            if (poi != null) {
                fragment.shortcutViewModel.addShortcut(fragment.getContext(), poi.getIdValue(), poi.getDisplayName(), station.stationId);
            } else {
                fragment.shortcutViewModel.addShortcut(fragment.getContext(), station.stationId, station.getName(), station.stationId);
            }
        }
    }
}
