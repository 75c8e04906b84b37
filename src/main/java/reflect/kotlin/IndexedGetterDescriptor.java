/*
 * Value read with one argument through get(arg), also typed as a functions.MergeRule. Its getter
 * accessor is a function descriptor of the same shape.
 */
package reflect.kotlin;

public interface IndexedGetterDescriptor extends CallableDescriptor, functions.MergeRule {
    IndexedGetterDescriptor.Accessor getGetter();

    Object get(Object arg);

    public static interface Accessor extends FunctionDescriptor, functions.MergeRule {
    }
}
