/*
 * Extends the one-argument getter with set(receiver, value) and exposes a setter accessor typed as
 * a two-argument function.
 */
package reflect.kotlin;

public interface MutablePropertyDescriptor extends IndexedGetterDescriptor, CallableDescriptor {
    MutablePropertyDescriptor.Setter getSetter();

    void set(Object receiver, Object value);

    public static interface Setter extends FunctionDescriptor, functions.Function2 {
    }
}
