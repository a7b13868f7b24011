package app.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileStorage {
    public static StringBuilder read(String path, boolean keepNewlines) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            for (String line; (line = r.readLine()) != null; ) {
                sb.append(line);
                if (keepNewlines) sb.append('\n');
            }
        }
        return sb;
    }

    public static void write(String path, String content, boolean append) throws IOException {
        try (FileWriter w = new FileWriter(path, append)) {
            w.write(content);
        }
    }
}
