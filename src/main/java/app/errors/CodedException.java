/*
 * Defines a checked exception that pairs a non-empty message with an int error code and an
 * optional cause.
 */
package app.errors;

import com.google.android.gms.common.internal.Preconditions;

/** An exception that carries an int error code. */
@SuppressWarnings("serial")
public class CodedException extends Exception {

  public final int errorCode;

  public CodedException(String message, int errorCode) {
    // checkNotEmpty throws on a null or empty message before super runs, so no instance exists
    // without a message.
    super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."));
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return this.errorCode;
  }

  public CodedException(String message, int errorCode, Throwable cause) {
    super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."), cause);
    this.errorCode = errorCode;
  }
}
