/*
 * Robolectric tests of the station card's rules, using StationCardTest's helpers to open
 * MainActivity with a station_id or poi_id extra. They cover line grouping and name line limits,
 * peek height and sheet offset, the shortcut button and the POI text, the hidden card for unknown
 * ids, and which updates redraw the card across recreation.
 */
package app.station;

import static app.station.StationCardTest.groups;
import static app.station.StationCardTest.marked;
import static app.station.StationCardTest.open;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import app.MainActivity;
import app.transit.ClusterPair;
import app.viewmodel.JourneyData;
import com.bumptech.glide.AppUtils;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import shortcuts.Shortcut;
import uk.co.mxdata.delhimetro.R;

@RunWith(RobolectricTestRunner.class)
public class StationCardRulesTest {
    /**
     * kashmere_gate gives one group ordered YL then VT and allows three name lines. airport gives
     * a single AE group, and dwarka allows one name line.
     */
    @Test
    public void linesGroupedInSortOrderAndNameLinesByWords() {
        StationFragment card = open("station_id", "kashmere_gate");
        assertEquals("[[YL, VT]]", groups(card).toString());
        assertEquals(3, card.stationNameText.getMaxLines());
        card = open("station_id", "airport");
        assertEquals("[[AE]]", groups(card).toString());
        card = open("station_id", "dwarka");
        assertEquals(1, card.stationNameText.getMaxLines());
    }

    @Test
    public void peekHeightAndSheetOffset() {
        StationFragment card = open("poi_id", "india_gate");
        // The manual layouts fix the heights the peek calculation reads: name 60, hint 40, station
        // panel 100, line panel 80, nearest-POI row 24.
        card.stationNameText.layout(0, 0, 100, 60);
        card.departuresHint.layout(0, 0, 100, 40);
        card.stationPanel.layout(0, 0, 100, 100);
        card.linePanel.layout(0, 0, 100, 80);
        card.nearestPoiLayout.layout(0, 0, 100, 24);
        card.appViewModel.getMapHeight().setValue(1800);
        card.reportPeekHeight();
        // 16dp and 8dp margins at density 1
        assertEquals(60 + 40 + 16 + 4 + 8 + 24, (int) card.appViewModel.getPeekHeight().getValue());
        // The peek panel is 252 px, and 252 / 1800 map height is the expected sheet offset of
        // 0.14.
        assertEquals(252, card.peekPanel.getLayoutParams().height);
        assertEquals(0.14f, card.appViewModel.getSheetOffset().getValue(), 1e-6);

        // In sheet state 6, updatePeekHeight leaves the cleared offset unset.
        card.appViewModel.getSheetOffset().setValue(null);
        card.appViewModel.getSheetState().setValue(6);
        card.updatePeekHeight();
        assertNull(card.appViewModel.getSheetOffset().getValue());
    }

    @Test
    public void shortcutButtonHiddenForSavedStationOrPoi() {
        // The shortcuts are saved before the card opens so that it reads them: one keyed by a POI
        // id and one by a station id.
        HashMap<String, Shortcut> saved = new HashMap<>();
        saved.put("india_gate", new Shortcut("india_gate", "India Gate", "rajiv_chowk"));
        saved.put("kashmere_gate", new Shortcut("kashmere_gate", "Kashmere Gate", "kashmere_gate"));
        AppUtils.saveUserShortcuts(RuntimeEnvironment.getApplication(), saved);

        // For the saved POI the button is hidden but the station name is not marked. The
        // nearest-to text shows the POI name in a bold span.
        StationFragment card = open("poi_id", "india_gate");
        assertEquals(View.GONE, card.addShortcutButton.getVisibility());
        assertFalse(marked(card));
        Spanned text = (Spanned) card.nearestToText.getText();
        assertEquals("Nearest station to India Gate", text.toString());
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("India Gate", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());

        card = open("station_id", "kashmere_gate");
        assertEquals(View.GONE, card.addShortcutButton.getVisibility());
        assertTrue(marked(card));
    }

    /**
     * An id matching no station and a null extra both keep the container GONE with no selected
     * station.
     */
    @Test
    public void unknownOrMissingSelectionLeavesCardHidden() {
        for (String id : new String[] {"qutub_minar", null}) {
            StationFragment card = open("station_id", id);
            assertEquals(View.GONE, card.requireActivity().findViewById(R.id.station_card_container).getVisibility());
            assertNull(card.stationViewModel.selectedStation);
        }
    }

    /**
     * routeObserver redraws only when given network data. With null, the card keeps Rajiv Chowk
     * even though the journey now starts at kashmere_gate. With the network data it shows Kashmere
     * Gate, and the selection survives recreation of the activity.
     */
    @Test
    public void cardRedrawsOnlyForNetworkDataAndRecreationKeepsTheSelection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("station_id", "rajiv_chowk");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        StationFragment card = (StationFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.station_card_container);
        card.journeyViewModel.getJourneyData().setValue(new JourneyData(new ClusterPair("kashmere_gate"), null));
        card.routeObserver.onChanged(null);
        assertEquals("Rajiv Chowk", card.stationNameText.getText().toString());
        card.routeObserver.onChanged(card.journeyViewModel.getNetworkData().getValue());
        assertEquals("Kashmere Gate", card.stationNameText.getText().toString());

        controller.recreate();
        card = (StationFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.station_card_container);
        assertEquals("Kashmere Gate", card.stationNameText.getText().toString());
    }
}
