/*
 * Callbacks a stream source delivers: parsed messages, added tracks, mute changes, numeric stats
 * and close.
 */
package unnamed;

public interface StreamEventListener {

    void onMessage(ParsableBuffer buf) throws ParseFailure;

    void onTrackAdded(dr4 extractorOut, AudioFormatConfig format);

    void setMuted(boolean muted);

    void onStats(int type, long value);

    void onClose();
}
