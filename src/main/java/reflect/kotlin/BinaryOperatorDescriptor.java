/*
 * Callable invoked with two arguments that also serves as a functions.Function2. Its getter
 * accessor is a function descriptor of the same two-argument shape.
 */
package reflect.kotlin;

public interface BinaryOperatorDescriptor extends CallableDescriptor, functions.Function2 {
    BinaryOperatorDescriptor.Accessor getGetter();

    Object invoke(Object arg1, Object arg2);

    public static interface Accessor extends FunctionDescriptor, functions.Function2 {
    }
}
