package com.mapway.view;

/** The bottom sheet's behaviour: whether the user may drag it. */
public final class BottomSheetBehaviour {
    public boolean draggable;
}
