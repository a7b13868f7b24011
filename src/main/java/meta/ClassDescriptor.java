/*
 * An immutable pairing of a name with an int kind.
 */
package meta;

public class ClassDescriptor {
    public final String name;
    public final int kind;

    public ClassDescriptor(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }
}
