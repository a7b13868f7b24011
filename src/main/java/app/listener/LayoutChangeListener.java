package app.listener;

import android.view.View;
import android.view.ViewTreeObserver;

import app.station.StationFragment;

/**
 * Kind 2: once the card's name has been measured, republishes the panel and peek heights, then
 * stops listening (the heights it sets would otherwise trigger it again).
 */
public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final StationFragment fragment;
    private final View view;
    public final int kind;

    public LayoutChangeListener(StationFragment fragment, View view, int kind) {
        this.fragment = fragment;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        if (fragment.stationNameText.getHeight() > 0) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            fragment.updatePanelHeight();
            fragment.reportPeekHeight();
        }
    }
}
