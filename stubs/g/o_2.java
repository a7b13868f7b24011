package g;

import java.util.List;

// Stand-in for an animation library's keyframe animation (not served here).
public final class o_2 {
    public final List<?> a;

    public o_2(List<?> keyframes) {
        a = keyframes;
    }
}
