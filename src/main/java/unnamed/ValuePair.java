/*
 * Immutable holder that pairs a FieldValue with an arbitrary second object; it does not override
 * equality or hashing.
 */
package unnamed;

public final class ValuePair {
  public final FieldValue first;
  public final Object second;

  public ValuePair(FieldValue first, Object second) {
    this.first = first;
    this.second = second;
  }
}
