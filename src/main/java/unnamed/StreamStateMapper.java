/*
 * Maps each StreamState ordinal to a label: 1 for Streaming and 0 for every other state. A missing
 * Streaming constant is ignored, so class setup still succeeds.
 */
package unnamed;

public abstract class StreamStateMapper {
    public static final int[] $SwitchMap$unnamed$StreamState;

    static {
        int[] ordinals = new int[StreamState.values().length];
        try {
            ordinals[StreamState.Streaming.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$StreamState = ordinals;
    }
}
