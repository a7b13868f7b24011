/*
 * Reads and writes files by path and parses JSON assets.
 */
package app.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileStorage {
    public static StringBuilder read(String path, boolean keepNewlines) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            // readLine strips line endings, so "a\nb" reads as "ab" with keepNewlines false, and
            // as "a\nb\n" with true, since a newline is added after the last line too.
            for (String line; (line = r.readLine()) != null; ) {
                sb.append(line);
                if (keepNewlines) sb.append('\n');
            }
        }
        return sb;
    }

    public static void write(String path, String content, boolean append) throws IOException {
        // append false truncates the file first; append true adds to its end.
        try (FileWriter w = new FileWriter(path, append)) {
            w.write(content);
        }
    }

    /** A JSON file shipped in the app's assets. */
    public static JSONObject readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // Either error becomes an unchecked exception naming the asset, so callers need no try
            // block, but any bad asset stops them.
            throw new IllegalStateException("Cannot read asset " + name, e);
        }
    }
}
