/*
 * An immutable pairing of a JSON object with an int kind.
 */
package com.mapway.isubway.advertising;

import org.json.JSONObject;

public final class JourneyLeg {
    public final JSONObject json;
    public final int kind;

    public JourneyLeg(JSONObject json, int kind) {
        this.json = json;
        this.kind = kind;
    }
}
