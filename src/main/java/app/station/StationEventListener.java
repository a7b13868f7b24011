package app.station;

import androidx.lifecycle.Observer;

import com.mapway.view.BottomSheetBehaviour;

/**
 * Observer by kind: 0 station changed and 3 network data arrived (a value, not null) redraw the
 * card, 1 shortcuts changed updates the marker and the panel, 2 sheet state changed slides the card
 * to the state (expanded, 3, is offset 1; any other is 0).
 */
public final class StationEventListener implements Observer<Object> {
    private final StationFragment fragment;
    private final int kind;

    public StationEventListener(StationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (kind == 1) {
            fragment.updateShortcutIcon();
            fragment.showStationPanel();
        } else if (kind == 2) {
            fragment.onSheetSlide(Integer.valueOf(BottomSheetBehaviour.STATE_EXPANDED).equals(value) ? 1f : 0f);
        } else if (kind != 3 || value != null) {
            fragment.showSelectedStation();
        }
    }
}
