/*
 * Wraps one journey-planning response as JSON and reads its duration and leg list from the nested
 * "journey" object, treating missing parts as zero or empty. Equality and hashing both use the
 * JSON's serialized text, so two results with the same text compare equal. Shared formatters for
 * ISO-style date-times, 24-hour times and 12-hour times are built once with the root locale.
 */
package app.transit;

import java.text.SimpleDateFormat;
import java.util.Locale;

import com.mapway.isubway.advertising.JourneyLeg;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JourneyResult {
    public static final SimpleDateFormat ampmFormat;
    public static final SimpleDateFormat dateTimeFormat;
    public static final SimpleDateFormat timeFormat;
    public final JSONObject json;

    public JourneyResult(JSONObject json) {
        this.json = json;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof JourneyResult)) {
            return false;
        }
        return this.json.toString().equals(((JourneyResult) obj).json.toString());
    }

    @Override
    public final int hashCode() {
        return this.json.toString().hashCode();
    }

    public final int getDurationMins() {
        JSONObject json = this.json;
        if (json.optJSONObject("journey") != null && json.optJSONObject("journey").has("duration_mins")) {
            // duration_mins wins when present; its text must parse as an int, so a value such as
            // "12.5" throws NumberFormatException.
            return Integer.parseInt(json.optJSONObject("journey").optString("duration_mins", "0"));
        }
        if (json.optJSONObject("journey") != null && json.optJSONObject("journey").has("duration")) {
            // duration is in milliseconds and integer division truncates, so 150000 gives 2
            // minutes.
            return Integer.parseInt(json.optJSONObject("journey").optString("duration", "0")) / 60000;
        }
        return 0;
    }

    public final JourneyLeg getLeg(int i) {
        JSONArray legList = getLegList();
        // An index outside the list makes optJSONObject return null, which is passed to JourneyLeg
        // as-is.
        return new JourneyLeg(legList.optJSONObject(i), 1);
    }

    public final int getLegCount() {
        JSONObject json = this.json;
        return (json == null || !json.has("journey") || !json.optJSONObject("journey").has("leg_list")) ? 0 : json.optJSONObject("journey").optJSONArray("leg_list").length();
    }

    public final JSONArray getLegList() {
        JSONObject json = this.json;
        return (!json.has("journey") || !json.optJSONObject("journey").has("leg_list")) ? new JSONArray() : json.optJSONObject("journey").optJSONArray("leg_list");
    }

    public final boolean hasLegs() {
        JSONObject json = this.json;
        // Any "failed" key, whatever its value, means there are no legs, as does a missing or
        // empty leg_list.
        return (json == null || json.has("failed") || json.optBoolean("failed", false) || json.optJSONObject("journey") == null || json.optJSONObject("journey").optJSONArray("leg_list") == null || json.optJSONObject("journey").optJSONArray("leg_list").length() <= 0) ? false : true;
    }

    static {
        Locale locale = Locale.ROOT;
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        timeFormat = new SimpleDateFormat("HH:mm", locale);
        ampmFormat = new SimpleDateFormat("h:mma", locale);
    }
}
