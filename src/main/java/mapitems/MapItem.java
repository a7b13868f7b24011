/*
 * Interface for map items: a string id, a name and a type.
 */
package mapitems;

public interface MapItem {
    String getId();

    String getName();

    String getType();
}
