/*
 * Callback that receives either a success value or an error.
 */
package unnamed;

public interface ResultCallback5 {
  void onSuccess(Object value);

  void onError(Throwable error);
}
