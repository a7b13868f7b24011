package com.mapway.isubway.app;

import android.view.View;

import app.util.TypedHolder;

/** Click listener whose kind picks the action; 7 hides the owner's notification layout. */
public final class ActionClickListener implements View.OnClickListener {
    private final TypedHolder owner;
    private final int kind;

    public ActionClickListener(TypedHolder owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 7) {
            ((View) owner.getFirst()).setVisibility(View.GONE);
        }
    }
}
