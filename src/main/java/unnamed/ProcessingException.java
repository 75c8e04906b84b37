/*
 * Passes message, cause and integer code straight to CodedException.
 */
package unnamed;

public final class ProcessingException extends CodedException {
   public ProcessingException(String message, Exception cause, int code) {
      super(message, cause, code);
   }
}
