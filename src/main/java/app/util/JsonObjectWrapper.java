/*
 * Wraps a JSONObject whose writes and toString all run under the object's own lock, so they do not
 * interleave across threads.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectWrapper {
    public final JSONObject json;

    public JsonObjectWrapper() {
        json = new JSONObject();
    }

    public JsonObjectWrapper(String s) throws JSONException {
        json = new JSONObject(s);
    }

    public void setArray(JsonArrayWrapper array, String key) throws JSONException {
        synchronized (json) {
            // A null array removes the key, because JSONObject.put with a null value removes the
            // mapping.
            json.put(key, array == null ? null : array.array);
        }
    }

    public void setString(String key, String value) throws JSONException {
        synchronized (json) {
            json.put(key, value);
        }
    }

    /**
     * Takes the value before the key, the reverse of setString.
     */
    public void setInt(int value, String key) throws JSONException {
        synchronized (json) {
            json.put(key, value);
        }
    }

    @Override
    public String toString() {
        synchronized (json) {
            return json.toString();
        }
    }
}
