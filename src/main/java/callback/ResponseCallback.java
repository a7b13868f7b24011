/*
 * OkHttp callback that only logs under tag "c": a failure as a warning, and a response with its
 * status code and full body text.
 */
package callback;

import app.log.Logger;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        Logger.w("c", "request failed: " + e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Try-with-resources closes the response once its body has been read into the log line.
        try (Response r = response) {
            Logger.log("c", "response " + r.code() + ": " + r.body().string());
        }
    }
}
