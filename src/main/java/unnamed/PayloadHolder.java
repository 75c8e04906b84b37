/*
 * Wraps one Payload in a final field.
 */
package unnamed;

public final class PayloadHolder {
    public final Payload value;

    public PayloadHolder(Payload value) {
        this.value = value;
    }
}
