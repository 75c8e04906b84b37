/*
 * Wraps one StreamSettings reference in a final public field.
 */
package unnamed;

public final class OptionsHolder {
	public final StreamSettings value;

	public OptionsHolder(StreamSettings value) {
        this.value = value;
    }
}
