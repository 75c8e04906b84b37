/*
 * Fixes HandleBase's type parameter to Object and adds nothing else.
 */
package unnamed;

public final class ObjectHandle extends HandleBase<Object> {
}
