/*
 * Holds the resumption state of loadCodecPreferences: savedLocal, result and label.
 */
package unnamed;

public final class CodecPreferencesContinuation extends lv2 {
    public h87 savedLocal;
    public Object result;
    public int label;
    public final JournalClient owner;

    public CodecPreferencesContinuation(JournalClient journalClient, lv2 continuation) {
        super(continuation);
        this.owner = journalClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the highest bit of label, then calls loadCodecPreferences again with this object as
        // its continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadCodecPreferences(null, this);
    }
}
