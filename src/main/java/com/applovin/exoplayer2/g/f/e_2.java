package com.applovin.exoplayer2.g.f;

import app.transit.ServiceGroup;

import java.util.Comparator;

/** Comparator by kind; kind 13 orders ServiceGroups by ServiceGroup.compareGroups. */
public final class e_2 implements Comparator<Object> {
    public final int kind;

    public e_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return ServiceGroup.compareGroups((ServiceGroup) a, (ServiceGroup) b);
    }
}
