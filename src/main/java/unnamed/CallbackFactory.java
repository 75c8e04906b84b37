/*
 * Builds a fresh Callback, passing null to its constructor, on every create() call.
 */
package unnamed;

public abstract class CallbackFactory {
    public static Callback create() {
        return new Callback(null);
    }
}
