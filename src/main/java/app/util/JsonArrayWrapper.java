/*
 * Wraps a JSONArray and reads its entries under the array's own lock.
 */
package app.util;

import org.json.JSONArray;

public class JsonArrayWrapper {
    public final JSONArray array;

    public JsonArrayWrapper(int kind) {
        this(new JSONArray());
    }

    public JsonArrayWrapper(JSONArray array) {
        this.array = array;
    }

    public String getStringAt(int i) {
        synchronized (array) {
            // optString gives the empty string for an index out of range or a null entry.
            return array.optString(i);
        }
    }
}
