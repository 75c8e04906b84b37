/*
 * An IllegalStateException subclass that carries only a message and adds no behavior.
 */
package unnamed;

public final class StateException extends IllegalStateException {
   public StateException(String message) {
      super(message);
   }
}
