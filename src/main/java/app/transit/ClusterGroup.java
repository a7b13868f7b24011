/*
 * Holds one cluster group's code, mode and JSON list of services, and builds the 36dp mode badge
 * shown for a group. The badge first looks up the mode in the loaded ServiceIndex. There a "modes"
 * object names an icon, and an "icons" object holds that icon's base64 image. When any step of
 * that lookup fails, the badge falls back to a bundled circle drawable chosen from the mode
 * string.
 */
package app.transit;

import app.ui.DisplayUtils;
import app.log.Logger;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.mxdata.delhimetro.R;

public final class ClusterGroup {
    public String code;
    public String mode;
    /**
     * The group's services as raw JSON, which toString prints as-is.
     */
    public JSONArray services;

    @Override
    public final String toString() {
        return "{ClusterGroup code:" + this.code + ", mode:" + this.mode + ", services=" + this.services + "}";
    }

    /**
     * Returns a new vertical LinearLayout holding a single ImageView, so a null or unrecognised
     * mode still yields a badge, drawn with the metro circle.
     */
    public static LinearLayout createModeIcon(Context context, String modeName) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int size = (int) DisplayUtils.dpToPx(36.0f);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        Logger.log("a", "getClusterGroupIcon for mode [" + modeName + "]");
        ServiceIndex serviceIndex = ServiceIndex.getInstance();
        String iconData = null;
        // The index is read only once it is loaded and only for a non-null mode; otherwise
        // iconData stays null and the bundled icon is used.
        if (!serviceIndex.isLoaded() || modeName == null) {
            Logger.log("d", "getImageDataForMode not loaded or null mode");
        } else {
            Logger.log("d", "getImageDataForMode mode [" + modeName + "]");
            JSONObject modes = serviceIndex.index.optJSONObject("modes");
            if (modes != null) {
                // optString with a null fallback returns null when the mode key is absent, which
                // leads to the fallback path below.
                String iconName = modes.optString(modeName, null);
                if (iconName != null) {
                    JSONObject icons = serviceIndex.index.optJSONObject("icons");
                    if (icons != null) {
                        Logger.log("d", "getImageDataForMode icon found");
                        // A mode whose icon name has no entry in "icons" also leaves iconData
                        // null.
                        iconData = icons.optString(iconName, null);
                    } else {
                        Logger.log("d", "getImageDataForMode mode in index but no icon");
                    }
                } else {
                    Logger.log("d", "getImageDataForMode no mode in index");
                }
            }
        }
        ImageView imageView = new ImageView(context);
        if (iconData != null) {
            Logger.log("a", "getClusterGroupIcon for mode [" + modeName + "] using icons.json");
            // Text that is not valid base64 throws IllegalArgumentException. Bytes that are not an
            // image give a null bitmap, so the view stays empty.
            byte[] decoded = Base64.decode(iconData, Base64.DEFAULT);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(decoded, 0, decoded.length));
        } else {
            Logger.log("a", "getClusterGroupIcon for mode [" + modeName + "] using default");
            // Map the mode to one of the bundled circle icons; unknown modes use the metro icon.
            int modeIndex;
            // A null mode is switched on as the empty string, which matches no case and so reaches
            // the default metro icon; switching on null directly would throw NullPointerException.
            switch (modeName == null ? "" : modeName) {
                case "SUBWAY":
                    modeIndex = 10;
                    break;
                case "AIRPORT":
                    modeIndex = 0;
                    break;
                case "BUS":
                    modeIndex = 1;
                    break;
                case "RAIL":
                    modeIndex = 7;
                    break;
                case "TRAM":
                    modeIndex = 5;
                    break;
                case "WALK":
                    modeIndex = 8;
                    break;
                case "FERRY":
                    modeIndex = 3;
                    break;
                case "METRO":
                    modeIndex = 9;
                    break;
                case "TRAIN":
                    modeIndex = 6;
                    break;
                case "MONORAIL":
                    modeIndex = 4;
                    break;
                case "DISNEY":
                    modeIndex = 2;
                    break;
                default:
                    modeIndex = -1;
                    break;
            }
            int iconRes;
            // TRAIN (6) and RAIL (7) share the train circle, while SUBWAY (10), METRO (9) and -1
            // all land on the default metro circle; for example "FERRY" gives 3 and so
            // mw_ferry_circle.
            switch (modeIndex) {
                case 0:
                    iconRes = R.drawable.mw_airport_circle;
                    break;
                case 1:
                    iconRes = R.drawable.mw_bus_circle;
                    break;
                case 2:
                    iconRes = R.drawable.mw_disney_circle;
                    break;
                case 3:
                    iconRes = R.drawable.mw_ferry_circle;
                    break;
                case 4:
                    iconRes = R.drawable.mw_monorail_circle;
                    break;
                case 5:
                    iconRes = R.drawable.mw_tram_circle;
                    break;
                case 6:
                case 7:
                    iconRes = R.drawable.mw_train_circle;
                    break;
                case 8:
                    iconRes = R.drawable.mw_walk_circle;
                    break;
                default:
                    iconRes = R.drawable.mw_metro_circle;
                    break;
            }
            imageView.setImageDrawable(AppCompatResources.getDrawable(context, iconRes));
        }
        // The image fills the 36dp container.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(imageView);
        // A z of 1.5 draws the badge above sibling views in the same parent that have a lower z.
        linearLayout.setZ(1.5f);
        return linearLayout;
    }
}
