/*
 * Maps input timestamps to a non-decreasing output clock: a repeated input returns the last
 * output, a forward step of at most maxInterval (300) passes through unchanged, a larger jump
 * advances by only primaryInterval, and a step back advances by maxInterval. primaryInterval is 15
 * for AUDIO, 66 for VIDEO and 300 for any other type.
 */
package unnamed;

public final class PacedTimestampTracker {
    public final long maxInterval;
    public final long primaryInterval;
    public long lastInput;
    public long outputTime;

    public PacedTimestampTracker(MediaType2 type) {
        long primary = 300L;
        switch (type) {
            case AUDIO:
                primary = 15L;
                break;
            case VIDEO:
                primary = 66L;
                break;
            default:
                break;
        }
        type.getClass();
        primaryInterval = primary;
        this.maxInterval = 300L;
        this.lastInput = -1L;
        this.outputTime = -1L;
    }

    public final long advanceTimestamp(long input) {
        if (this.lastInput == input) {
            return this.outputTime;
        }
        long maxInterval = this.maxInterval;
        if (this.lastInput >= input) {
            this.outputTime += maxInterval;
            this.lastInput = input;
            return this.outputTime;
        }
        // Both fields start at -1, so a first VIDEO input of 1000 counts as a jump of 1001 and
        // yields -1 + 66 = 65; a next input of 1100 then gives 165.
        if (input - this.lastInput > this.maxInterval) {
            this.outputTime += primaryInterval;
            this.lastInput = input;
            return this.outputTime;
        }
        this.outputTime = this.outputTime + (input - this.lastInput);
        this.lastInput = input;
        return this.outputTime;
    }
}
