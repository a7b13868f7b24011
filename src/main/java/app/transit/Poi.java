/*
 * Wraps one point-of-interest JSON object and exposes it to the map as a MapItem of type "poi".
 * The getters read string fields with optString, so a missing field comes back as an empty string.
 * The name is passed through Translations when its language matches the device locale. The
 * optional "walking_leg" object supplies the walk time in minutes and the coordinate string of the
 * path.
 */
package app.transit;

import helpers.AppContext;
import mapitems.MapItem;

import org.json.JSONObject;

import checks.NullChecks;

public final class Poi implements MapItem {
    public final JSONObject json;

    public Poi(JSONObject json) {
        this.json = json;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Poi)) {
            return false;
        }
        return NullChecks.areEqual(this.json, ((Poi) obj).json);
    }

    public final String getDisplayName() {
        if (Translations.getInstance().isCurrentLocale()) {
            // Uses the raw name as the lookup key, so a name with no translation comes back
            // unchanged.
            String translated = Translations.getInstance().translate(this.json.optString("name"));
            NullChecks.checkValue(translated, "getInstance().getTransla\u2026r(json.optString(\"name\"))");
            return translated;
        }
        String name = this.json.optString("name");
        NullChecks.checkValue(name, "json.optString(\"name\")");
        return name;
    }

    public final String getIdValue() {
        String id = this.json.optString("id");
        NullChecks.checkValue(id, "json.optString(\"id\")");
        return id;
    }

    public final String getLatitude() {
        String latitude = this.json.optString("lat");
        NullChecks.checkValue(latitude, "json.optString(\"lat\")");
        return latitude;
    }

    public final String getLongitude() {
        String longitude = this.json.optString("long");
        NullChecks.checkValue(longitude, "json.optString(\"long\")");
        return longitude;
    }

    public final String getNearestCluster() {
        String nearestCluster = this.json.optString("nearest_cluster");
        NullChecks.checkValue(nearestCluster, "json.optString(\"nearest_cluster\")");
        return nearestCluster;
    }

    public final int getWalkingMinutes() {
        JSONObject walkingLeg = this.json.optJSONObject("walking_leg");
        if (walkingLeg == null) {
            return 0;
        }
        // duration is in milliseconds; optInt gives 0 when it is missing.
        double minutes = walkingLeg.optInt("duration") / 60000.0d;
        // Anything under one minute, including 0, shows as 1; otherwise the value rounds up, so
        // 90000 ms is 1.5 and becomes 2.
        return minutes < 1.0d ? 1 : AppContext.roundToInt(Math.ceil(minutes));
    }

    public final String getWalkingCoords() {
        JSONObject geometry;
        JSONObject walkingLeg = this.json.optJSONObject("walking_leg");
        // Returns null when either the walking leg or its geometry object is missing; a missing
        // coords value gives an empty string instead.
        if (walkingLeg == null || (geometry = walkingLeg.optJSONObject("geometry")) == null) {
            return null;
        }
        return geometry.optString("coords");
    }

    @Override // mapitems.MapItem
    public final String getId() {
        return getIdValue();
    }

    @Override // mapitems.MapItem
    public final String getName() {
        return getDisplayName();
    }

    @Override // mapitems.MapItem
    public final String getType() {
        return "poi";
    }

    @Override
    public final int hashCode() {
        return this.json.hashCode();
    }

    @Override
    public final String toString() {
        return "Poi(json=" + this.json + ")";
    }
}
