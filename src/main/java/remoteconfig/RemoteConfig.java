package remoteconfig;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Config values, from the defaults shipped in assets/remote_config.json; init(Context) reads them. */
public final class RemoteConfig {
    private static RemoteConfig instance;
    private final JSONObject values;

    private RemoteConfig(JSONObject values) {
        this.values = values;
    }

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open("remote_config.json")) {
            instance = new RemoteConfig(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read remote_config.json", e);
        }
    }

    public static RemoteConfig getInstance() {
        return instance;
    }

    public String getString(String key) {
        return values.optString(key);
    }

    public long getLong(String key) {
        return values.optLong(key);
    }
}
