/*
 * Draws DividerItemDecoration's default divider; the fragment argument is not kept, and only the
 * context and orientation are passed on.
 */
package app.station;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** Divider between the card's departure rows. */
public final class StationDividerDecoration extends DividerItemDecoration {
    public StationDividerDecoration(StationFragment fragment, Context context, int orientation) {
        super(context, orientation);
    }
}
