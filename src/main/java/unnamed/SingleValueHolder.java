/*
 * Wraps one ValueSource in a final field fixed at construction.
 */
package unnamed;

public final class SingleValueHolder {

    public final ValueSource value;

    public SingleValueHolder(ValueSource value) {
        this.value = value;
    }

}
