/*
 * Callbacks for a data channel's messages, flagged binary or not, and its state changes.
 */
package app.rtc;

public interface DataChannelObserver {
    void onMessage(DataChannelBridge dataChannel, byte[] bytes, boolean binary);

    void onStateChange(DataChannelBridge dataChannel, DataChannelState state);
}
