/*
 * Stores four java.lang.reflect.Method handles, named for the sealed-class and record queries,
 * together with an int kind. It invokes none of them and does not check any for null.
 */
package reflect;

import java.lang.reflect.Method;

public class RecordInfo {
    public final Method isSealed;
    public final Method getPermittedSubclasses;
    public final Method isRecord;
    public final Method getRecordComponents;
    public final int kind;

    public RecordInfo(Method isSealed, Method getPermittedSubclasses, Method isRecord, Method getRecordComponents, int kind) {
        this.isSealed = isSealed;
        this.getPermittedSubclasses = getPermittedSubclasses;
        this.isRecord = isRecord;
        this.getRecordComponents = getRecordComponents;
        this.kind = kind;
    }
}
