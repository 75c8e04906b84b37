/*
 * Maps each playback quality choice to a fixed integer code, starting at 0 for Auto.
 */
package app.player;

public enum Resolution {
	Auto(0), HD(1), MD(2), SD(3);

	private final int value;

	Resolution(int value) {
        this.value = value;
    }

	public final int getValue() {
		return value;
	}
}
