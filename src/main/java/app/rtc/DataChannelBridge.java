/*
 * Pairs a WebRTC data channel with a listener and maps the library's channel states onto the app's
 * own state enum. The constructor stores both fields before it registers a ChannelStateObserver
 * built from this, so the observer can reach them as soon as callbacks arrive.
 */
package app.rtc;

import kotlin.NoWhenBranchMatchedException;

import org.webrtc.DataChannel;

public final class DataChannelBridge {

    public final DataChannel channel;

    public final DataChannelObserver listener;

    public DataChannelBridge(DataChannel dataChannel, DataChannelObserver listener) {
        this.channel = dataChannel;
        this.listener = listener;
        dataChannel.registerObserver(new ChannelStateObserver(this));
    }

    public static final DataChannelState toConnectionState(DataChannel.State state) {
        // Relies on DataChannel.State declaring CONNECTING, OPEN, CLOSING and CLOSED in that
        // order, so ordinal 2 maps to Closing.
        switch (state.ordinal()) {
            case 0:
                return DataChannelState.Connecting;
            case 1:
                return DataChannelState.Open;
            case 2:
                return DataChannelState.Closing;
            case 3:
                return DataChannelState.Closed;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
