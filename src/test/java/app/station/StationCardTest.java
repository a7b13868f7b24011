/*
 * Shared helpers for the station card tests: open an activity for an id, read line codes by group,
 * test the shortcut mark, and drag the sheet. The tests check the card's content, adding a
 * shortcut, and how BottomSheetBehaviour moves the sheet between collapsed and expanded.
 */
package app.station;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.MainActivity;
import app.di.ServiceLocator;
import com.mapway.isubway.app.AppController;
import com.mapway.isubway.view.LineView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import uk.co.mxdata.delhimetro.R;

@RunWith(RobolectricTestRunner.class)
public class StationCardTest {
    /**
     * Builds, creates and resumes MainActivity with one extra, runs the looper's pending tasks,
     * and returns the fragment in the card container.
     */
    static StationFragment open(String extra, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(extra, id);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (StationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.station_card_container);
    }

    /** Line codes per group, groups in card order. */
    static List<List<String>> groups(StationFragment card) {
        List<List<String>> groups = new ArrayList<>();
        for (int g = 0; g < card.linePanel.getChildCount(); g++) {
            ViewGroup group = (ViewGroup) card.linePanel.getChildAt(g);
            List<String> codes = new ArrayList<>();
            // Child 0 of each group is skipped, and only the later children are read as LineViews.
            for (int i = 1; i < group.getChildCount(); i++) {
                codes.add(((LineView) group.getChildAt(i)).service.getCode());
            }
            groups.add(codes);
        }
        return groups;
    }

    static boolean marked(StationFragment card) {
        // A station counts as marked when the name text has a start (left) compound drawable.
        return card.stationNameText.getCompoundDrawables()[0] != null;
    }

    /**
     * Rajiv Chowk shows two line groups, no nearest-POI row, and a visible shortcut button.
     * Clicking the button marks the name and hides the button, and a new card for the same station
     * opens already marked.
     */
    @Test
    public void cardShowsStationAndKeepsAddedShortcut() {
        StationFragment card = open("station_id", "rajiv_chowk");
        assertEquals(View.VISIBLE, card.requireActivity().findViewById(R.id.station_card_container).getVisibility());
        assertEquals("Rajiv Chowk", card.stationNameText.getText().toString());
        assertEquals("[[YL, BL], [534]]", groups(card).toString());
        assertEquals(View.GONE, card.nearestPoiLayout.getVisibility());
        assertFalse(marked(card));
        assertEquals(View.VISIBLE, card.addShortcutButton.getVisibility());
        assertTrue(card.appViewModel.getPeekHeight().getValue() > 0);
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith("CardView_StationInfo")));

        card.addShortcutButton.performClick();
        assertTrue(marked(card));
        assertEquals(View.GONE, card.addShortcutButton.getVisibility());

        StationFragment again = open("station_id", "rajiv_chowk");
        assertTrue(marked(again));
        assertEquals(View.GONE, again.addShortcutButton.getVisibility());
    }

    /**
     * One down, one move and one up, with the up at the move's y, so the release settles from the
     * single move's position.
     */
    static void drag(View panel, float fromY, float toY) {
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /**
     * The sheet opens collapsed, translated by range, with the name at scale 0.8. A move from
     * range to 0.4 × range leaves offset 1 − 0.4 = 0.6, and the test expects scale 0.92, which
     * equals 0.8 + 0.2 × 0.6.
     */
    @Test
    public void sheetStartsCollapsedAndDragsBetweenCollapsedAndExpanded() {
        StationFragment card = open("station_id", "rajiv_chowk");
        View panel = card.requireActivity().findViewById(R.id.station_card_container);
        float range = panel.getHeight() - card.appViewModel.getPeekHeight().getValue();
        assertTrue(range > 0);
        assertEquals(range, panel.getTranslationY(), 0.01);
        assertEquals(4, (int) card.appViewModel.getSheetState().getValue());
        assertEquals(0.8f, card.stationNameText.getScaleX(), 1e-6);

        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, range, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, range * 0.4f, 0));
        assertEquals(1, (int) card.appViewModel.getSheetState().getValue());
        assertEquals(0.92f, card.stationNameText.getScaleX(), 1e-4);
        // Releasing at 0.4 × range, less than half the range, settles the sheet expanded:
        // translation 0 and scale 1.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, range * 0.4f, 0));
        assertEquals(3, (int) card.appViewModel.getSheetState().getValue());
        assertEquals(0f, panel.getTranslationY(), 0.01);
        assertEquals(1f, card.stationNameText.getScaleX(), 1e-6);
        assertEquals(View.VISIBLE, card.linePanel.getVisibility());

        // Dragging from 0 to 0.6 × range, at least half the range, settles the sheet collapsed
        // again.
        drag(panel, 0, range * 0.6f);
        assertEquals(4, (int) card.appViewModel.getSheetState().getValue());
        assertEquals(range, panel.getTranslationY(), 0.01);
        assertEquals(0.8f, card.stationNameText.getScaleX(), 1e-6);

        ((AppController) ServiceLocator.appHolder.controller).bottomSheet.draggable = false;
        // Once draggable is false, onTouch declines the events, so the sheet stays collapsed.
        drag(panel, range, 0);
        assertEquals(4, (int) card.appViewModel.getSheetState().getValue());
        assertEquals(range, panel.getTranslationY(), 0.01);
    }
}
