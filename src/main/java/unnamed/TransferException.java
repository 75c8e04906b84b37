/*
 * I/O exception that carries a public retryable flag, which is false until set.
 */
package unnamed;

import java.io.IOException;

public class TransferException extends IOException {
  public boolean retryable = false;

  public TransferException(String message) {
    super(message);
  }

  public TransferException(String message, Throwable cause) {
    super(message, cause);
  }
}
