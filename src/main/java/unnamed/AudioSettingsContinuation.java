/*
 * Resumption object for a suspended fetchAudioSettings call: invokeSuspend stores the result, sets
 * the sign bit of label, and calls fetchAudioSettings again with null and itself.
 */
package unnamed;

public final class AudioSettingsContinuation extends Continuation2 {
    public Object result;
    public int label;
    public final SdkBridge sdkBridge;

    public AudioSettingsContinuation(SdkBridge sdkBridge, Continuation2 continuation2) {
        super(continuation2);
        this.sdkBridge = sdkBridge;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.sdkBridge.fetchAudioSettings(null, this);
    }
}
