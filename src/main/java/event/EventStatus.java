/*
 * Three event states, each tied to a fixed integer code read through getValue.
 */
package event;

public enum EventStatus {
  NORMAL(0),
  WAIT_UPLOAD(1),
  NO_SERVICE(2);

  private final int value;

  private EventStatus(int value) {
    this.value = value;
  }

  public final int getValue() {
    return this.value;
  }
}
