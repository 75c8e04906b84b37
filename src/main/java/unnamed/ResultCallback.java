/*
 * A callback with one method, through which a result object is handed to its receiver.
 */
package unnamed;

public interface ResultCallback {
    void deliver(Object value);
}
