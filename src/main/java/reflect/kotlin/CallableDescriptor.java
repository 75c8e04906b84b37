/*
 * Adds no members to KCallable; the descriptor interfaces here extend it as a common base.
 */
package reflect.kotlin;

public interface CallableDescriptor extends KCallable {

}
