package c;

import android.util.Log;

import app.util.JsonObjectWrapper;

// Stand-in for the message an ad SDK's controller sends (the SDK is not rebuilt): it is logged.
public final class q1_2 {
    private final String text;

    public q1_2(int module, JsonObjectWrapper json, String type) {
        text = module + " " + type + " " + json;
    }

    public void b() {
        Log.d("AdColony", text);
    }
}
