// Stand-in for a collection library's internal sorted iterable (not served here).
package collect;

public abstract class SortedCollection<E> extends ComparatorHolder implements Iterable<E> {
}
