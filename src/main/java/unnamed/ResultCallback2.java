/*
 * Receives either a success result or a failure result with a short description.
 */
package unnamed;

public interface ResultCallback2 {
    void onFailure(Object result, String shortDescription);
    void success(Object result);
}
