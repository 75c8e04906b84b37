/*
 * Callback with one method for a result and one for a failure.
 */
package unnamed;

public interface ResultCallback6 {

    void onSuccess(Object result);

    void onError(Throwable throwable);

}
