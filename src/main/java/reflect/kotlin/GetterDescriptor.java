/*
 * Zero-argument readable value that is also a functions.StopCondition. get returns the value, and
 * the accessor shares that shape.
 */
package reflect.kotlin;

public interface GetterDescriptor extends CallableDescriptor, functions.StopCondition {
    GetterDescriptor.Accessor getGetter();

    Object get();

    public static interface Accessor extends FunctionDescriptor, functions.StopCondition {
    }
}
