/*
 * Contract for payloads that report an integer type code.
 */
package unnamed;

public interface TypedPayload2 {
  int getType();
}
