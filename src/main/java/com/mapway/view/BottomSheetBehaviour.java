package com.mapway.view;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.station.StationFragment;
import app.viewmodel.AppViewModel;

/**
 * The bottom sheet's behaviour: while draggable, a vertical drag on the panel moves it between
 * collapsed (4: only the card's peek height shows) and expanded (3: the whole card). While
 * dragging the state is 1 and each move hands the slide offset (0 collapsed … 1 expanded) to the
 * card; on release it settles to the nearer state. States go to AppViewModel.getSheetState.
 */
public final class BottomSheetBehaviour implements View.OnTouchListener {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    public boolean draggable;
    private final View panel;
    private final FragmentActivity activity;
    private final AppViewModel appViewModel;
    private float lastY;

    public BottomSheetBehaviour(View panel) {
        this.panel = panel;
        activity = (FragmentActivity) panel.getContext();
        appViewModel = new ViewModelProvider(activity).get(AppViewModel.class);
        panel.setOnTouchListener(this);
        // A collapsed sheet follows the card's height and published peek height.
        panel.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> keepCollapsed());
        appViewModel.getPeekHeight().observe(activity, peek -> keepCollapsed());
    }

    /** How far the panel travels between expanded and collapsed: its height less the peek height. */
    private float range() {
        Integer peek = appViewModel.getPeekHeight().getValue();
        return peek == null ? 0 : Math.max(0, panel.getHeight() - peek);
    }

    private void keepCollapsed() {
        if (appViewModel.getSheetState().getValue() == STATE_COLLAPSED) {
            panel.setTranslationY(range());
        }
    }

    public void setState(int state) {
        panel.setTranslationY(state == STATE_EXPANDED ? 0 : range());
        appViewModel.getSheetState().setValue(state);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!draggable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float range = range();
                float y = Math.max(0, Math.min(range, panel.getTranslationY() + event.getRawY() - lastY));
                lastY = event.getRawY();
                panel.setTranslationY(y);
                if (appViewModel.getSheetState().getValue() != STATE_DRAGGING) {
                    appViewModel.getSheetState().setValue(STATE_DRAGGING);
                }
                Fragment card = activity.getSupportFragmentManager().findFragmentById(panel.getId());
                if (card instanceof StationFragment) {
                    ((StationFragment) card).onSheetSlide(range == 0 ? 1 : 1 - y / range);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setState(panel.getTranslationY() < range() / 2 ? STATE_EXPANDED : STATE_COLLAPSED);
                return true;
            default:
                return false;
        }
    }
}
