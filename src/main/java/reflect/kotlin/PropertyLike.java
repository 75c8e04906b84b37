/*
 * Combines the zero-argument getter with CallableDescriptor and adds no members.
 */
package reflect.kotlin;

public interface PropertyLike extends GetterDescriptor, CallableDescriptor {
}
