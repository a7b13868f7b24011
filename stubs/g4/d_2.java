package g4;

import java.io.IOException;

// Stand-in for an encoders library's object encoder (not served here).
public interface d_2 {
    void encode(Object value, j4.f_2 context) throws IOException;
}
