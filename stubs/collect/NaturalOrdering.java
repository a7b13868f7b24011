// Stand-in for a collection library's internal natural ordering (not served here).
package collect;

import java.util.Comparator;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class NaturalOrdering implements Comparator<Comparable> {
    public static final NaturalOrdering INSTANCE = new NaturalOrdering();

    @Override
    public int compare(Comparable a, Comparable b) {
        return a.compareTo(b);
    }
}
