package com.mapway.isubway.app;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mapway.view.BottomSheetBehaviour;

import app.viewmodel.JourneyData;
import app.viewmodel.RouteViewModel;

/** Controls the bottom-sheet panel that holds the station card and its sheet; the panel starts hidden. */
public final class AppController {
    public final BottomSheetBehaviour bottomSheet;
    private final View panel;

    public AppController(View panel) {
        this.panel = panel;
        bottomSheet = new BottomSheetBehaviour(panel);
        hidePanel();
    }

    /** Shows the sheet collapsed. */
    public void showPanel() {
        panel.setVisibility(View.VISIBLE);
        bottomSheet.setState(BottomSheetBehaviour.STATE_COLLAPSED);
    }

    public void hidePanel() {
        panel.setVisibility(View.GONE);
    }

    /** Clears the journey in the activity's RouteViewModel. */
    public void closeRoute() {
        FragmentActivity activity = (FragmentActivity) panel.getContext();
        new ViewModelProvider(activity).get(RouteViewModel.class).getJourneyData().setValue(new JourneyData(null, null));
    }
}
