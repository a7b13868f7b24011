package app.data;

import org.json.JSONObject;

/** A service of the network: its code (several services may share one), sort order and properties ("mode", "colour"). */
public final class Service {
    public final String id;
    public final JSONObject properties;
    private final String code;
    private final int sort;

    public Service(JSONObject json) {
        id = json.optString("id");
        code = json.optString("code");
        sort = json.optInt("sort");
        JSONObject props = json.optJSONObject("properties");
        properties = props == null ? new JSONObject() : props;
    }

    public String getCode() {
        return code;
    }

    public Comparable getSortKey() {
        return sort;
    }

    public boolean isWalking() {
        return "WALK".equals(properties.optString("mode"));
    }
}
