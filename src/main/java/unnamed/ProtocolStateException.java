/*
 * IllegalStateException that carries a ProtocolErrorCode; a null code fails construction through
 * getClass().
 */
package unnamed;

public final class ProtocolStateException extends IllegalStateException {
  public final ProtocolErrorCode errorCode;

  public ProtocolStateException(String message, ProtocolErrorCode errorCode) {
    super(message);
    errorCode.getClass();
    this.errorCode = errorCode;
  }
}
