/*
 * Holds an optional Payload for BaseHolder. reset clears it, and asText returns its toString, or
 * an empty string when nothing is set.
 */
package unnamed;

public final class StringHolder extends BaseHolder {
    public Payload value;

    @Override // unnamed.BaseHolder
    public final void reset() {
        this.value = null;
    }

    @Override // unnamed.BaseHolder
    public final String asText() {
        Payload payload = this.value;
        if (payload == null) {
            return "";
        }
        return payload.toString();
    }
}
