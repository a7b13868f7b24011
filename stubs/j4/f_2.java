package j4;

import java.io.OutputStream;
import java.util.Map;

// Stand-in for an encoders library's object encoder context (not served here).
public final class f_2 {
    public final OutputStream a;
    public final Map<?, ?> b;
    public final Map<?, ?> c;
    public final g4.d_2 d;

    public f_2(OutputStream stream, Map<?, ?> encoders, Map<?, ?> valueEncoders, g4.d_2 fallback) {
        a = stream;
        b = encoders;
        c = valueEncoders;
        d = fallback;
    }
}
