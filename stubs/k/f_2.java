package k;

import java.util.List;

// Stand-in for an animation library's mask (not served here): its path and opacity values.
public final class f_2 {
    public final Value b;
    public final Value c;

    public f_2(Value path, Value opacity) {
        b = path;
        c = opacity;
    }

    public static final class Value {
        public final List<?> b;

        public Value(List<?> keyframes) {
            b = keyframes;
        }

        public g.o_2 b() {
            return new g.o_2(b);
        }
    }
}
