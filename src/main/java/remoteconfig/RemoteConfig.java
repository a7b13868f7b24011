/*
 * A config singleton. init must run first: it reads the shipped JSON asset through FileStorage,
 * and until then getInstance returns null. The getters read keys from that JSON.
 */
package remoteconfig;

import android.content.Context;

import org.json.JSONObject;

import app.util.FileStorage;

/** Config values, from the defaults shipped in assets/remote_config.json; init(Context) reads them. */
public final class RemoteConfig {
    private static RemoteConfig instance;
    private final JSONObject values;

    private RemoteConfig(JSONObject values) {
        this.values = values;
    }

    public static void init(Context context) {
        // Each call replaces the instance with a fresh read of the asset.
        instance = new RemoteConfig(FileStorage.readAsset(context, "remote_config.json"));
    }

    public static RemoteConfig getInstance() {
        return instance;
    }

    public String getString(String key) {
        // Missing keys do not throw: optString and optLong fall back to the org.json defaults of
        // an empty string and 0.
        return values.optString(key);
    }

    public long getLong(String key) {
        return values.optLong(key);
    }
}
