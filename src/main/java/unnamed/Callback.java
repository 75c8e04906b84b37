/*
 * Receives the outcome of an asynchronous operation as either a result or an error.
 */
package unnamed;

public interface Callback {

    void onSuccess(Object result);

    void onError(Throwable error);
}
