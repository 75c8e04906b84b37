/*
 * Holds a possibly null Boolean in an AtomicReference that is shared through the public state
 * field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class BooleanHolder {
  public final AtomicReference state;

  public BooleanHolder(Boolean value) {
    this.state = new AtomicReference(value);
  }
}
