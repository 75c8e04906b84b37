package unnamed;

import java.io.Serializable;

public final class ValueHolder2 implements Serializable {
    public Object value;

    public ValueHolder2() {
    }

    /**
     * Returns a string representation of the object.
     */
    @Override
    public final String toString() {
        // Prints "null" while no value is set.
        return String.valueOf(value);
    }

    /**
     * The int argument is ignored.
     */
    public ValueHolder2(int ignored) {
    }
}
