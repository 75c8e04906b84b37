/*
 * Subtype of Disposable that adds no members.
 */
package unnamed;

public interface ChildDisposable extends Disposable {
}
