/*
 * Abstract description of a kind of service: subclasses give its key, localized title, subtitle
 * and hint, and a timeout, and build a Service from a JSON array with network data.
 */
package app.transit;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;

import app.data.NetworkData;
import app.data.Service;

public abstract class ServiceType {
    public static final SimpleDateFormat timeFormat;

    public abstract Service buildCluster(JSONArray json, NetworkData networkData);

    public abstract String getHint(Context context);

    public abstract String getKey();

    public abstract String getSubtitle(Context context);

    public abstract String getTitle(Context context);

    public abstract long getTimeout();

    static {
        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Formats times as hours, minutes and seconds in the device's default locale.
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        new SimpleDateFormat("HH:mm", Locale.getDefault());
    }
}
