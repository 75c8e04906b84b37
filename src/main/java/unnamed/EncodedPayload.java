/*
 * Pairs an encoded byte array with the UpdateProgressCalculator that goes with it.
 */
package unnamed;

public final class EncodedPayload {
    public final byte[] bytes;
    public final UpdateProgressCalculator progressCalculator;

    public EncodedPayload(byte[] bytes, UpdateProgressCalculator progressCalculator) {
        this.bytes = bytes;
        this.progressCalculator = progressCalculator;
    }
}
