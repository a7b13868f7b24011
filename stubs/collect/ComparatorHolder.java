// Stand-in for a collection library's internal holder of a comparator (not served here).
package collect;

import java.util.Comparator;

public abstract class ComparatorHolder {
    public Comparator<?> comparator;
}
