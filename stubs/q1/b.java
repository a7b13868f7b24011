package q1;

import java.util.Set;

// Stand-in for a scheduler library's job config value (not served here).
public final class b {
    public final Long a;
    public final Long b;
    public final Set<?> c;

    public b(Long delta, Long maxAllowedDelay, Set<?> flags) {
        a = delta;
        b = maxAllowedDelay;
        c = flags;
    }
}
