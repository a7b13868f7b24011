/*
 * Launches MainActivity under Robolectric with a station or POI id taken from system properties.
 * It then prints the station card as text: the name, one line per line group, the nearest-to text
 * and the state of the shortcut button.
 */
package app;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mapway.isubway.view.LineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.station.StationFragment;

import uk.co.mxdata.delhimetro.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Robolectric hosts MainActivity, launched with the station (-Dstation=ID)
 * or POI (-Dpoi=ID) from the shipped data, and this prints what the station card shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCard {
    @Test
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // A -Dpoi value takes precedence, and the station property is then ignored.
        if (System.getProperty("poi") != null) {
            intent.putExtra(MainActivity.EXTRA_POI_ID, System.getProperty("poi"));
        } else {
            // With neither property set, the station defaults to rajiv_chowk.
            intent.putExtra(MainActivity.EXTRA_STATION_ID, System.getProperty("station", "rajiv_chowk"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper so the card has been filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        StationFragment card = (StationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.station_card_container);
        StringBuilder out = new StringBuilder("\n== Station card ==\n");
        // The card container stays hidden when the id matches no station, so there are no card
        // fields worth printing.
        if (activity.findViewById(R.id.station_card_container).getVisibility() != View.VISIBLE) {
            out.append("(hidden: no station for this id)\n");
        } else {
            out.append("name: ").append(card.stationNameText.getText()).append('\n');
            for (int g = 0; g < card.linePanel.getChildCount(); g++) {
                ViewGroup group = (ViewGroup) card.linePanel.getChildAt(g);
                StringBuilder codes = new StringBuilder();
                String mode = "";
                // Starts at 1: child 0 of each group is skipped, and only the later children are
                // read as LineViews.
                for (int i = 1; i < group.getChildCount(); i++) {
                    LineView line = (LineView) group.getChildAt(i);
                    // The mode printed for a group is that of its last line. A service without a
                    // "mode" property counts as METRO.
                    mode = line.service.properties.optString("mode", "METRO");
                    codes.append(' ').append(line.service.getCode());
                }
                out.append("lines ").append(mode).append(':').append(codes).append('\n');
            }
            // The nearest-to text is printed only when its layout is visible, which the rules test
            // shows for a POI selection.
            if (card.nearestPoiLayout.getVisibility() == View.VISIBLE) {
                out.append(card.nearestToText.getText()).append('\n');
            }
            out.append("add-shortcut button: ")
                    .append(card.addShortcutButton.getVisibility() == View.VISIBLE ? "visible" : "hidden").append('\n');
        }
        System.out.println(out);
    }
}
