package unnamed;

/**
 * A simple wrapper class for any exceptions thrown by code that Glide does not control.
 */
public final class UnexpectedExceptionWrapper extends RuntimeException {
  public UnexpectedExceptionWrapper(Throwable cause) {
    super("Unexpected exception thrown by non-Glide code", cause);
  }
}
