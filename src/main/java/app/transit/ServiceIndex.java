/*
 * Keeps one process-wide JSON index, created lazily by getInstance, that maps service names and
 * modes to icon names, and maps icon names to base64 image data under "icons". The index counts as
 * loaded once it is non-null. Lookups log each step and return null when a name or its icon is
 * missing.
 */
package app.transit;

import app.log.Logger;

import org.json.JSONObject;

public final class ServiceIndex {
    public static ServiceIndex instance;
    public JSONObject index;

    public static ServiceIndex getInstance() {
        if (instance == null) {
            instance = new ServiceIndex();
        }
        return instance;
    }

    public final boolean isLoaded() {
        return this.index != null;
    }

    public final String getImageDataForService(String service) {
        if (!isLoaded()) {
            Logger.log("d", "getImageDataForService not loaded");
            return null;
        }
        Logger.log("d", "getImageDataForService service [" + service + "]");
        String iconName = this.index.optJSONObject("services").optString(service, null);
        if (iconName == null) {
            Logger.log("d", "getImageDataForService no service in index");
            return null;
        }
        JSONObject icons = this.index.optJSONObject("icons");
        if (icons != null) {
            Logger.log("d", "getImageDataForService icon found");
            return icons.optString(iconName, null);
        }
        Logger.log("d", "getImageDataForService service in index but no icon");
        return null;
    }

    public final String getImageDataForServiceOrBase(String service, String base) {
        Logger.log("d", "getImageDataForService service [" + service + "] or base [" + base + "]");
        String imageData = getImageDataForService(service);
        // Falls back to the base name's image only when the service itself yields nothing, as with
        // a service that has no entry whose base has one.
        return imageData == null ? getImageDataForService(base) : imageData;
    }
}
