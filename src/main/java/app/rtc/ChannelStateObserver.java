package app.rtc;

import java.nio.ByteBuffer;

import org.webrtc.DataChannel;

/**
 * The native observer of one bridged data channel: hands its state changes and messages (bytes
 * copied out of the native buffer) to the bridge's listener.
 */
public final class ChannelStateObserver implements DataChannel.Observer {
    private final DataChannelBridge bridge;

    public ChannelStateObserver(DataChannelBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
    }

    @Override
    public void onStateChange() {
        bridge.listener.onStateChange(bridge, DataChannelBridge.toConnectionState(bridge.channel.state()));
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        bridge.listener.onMessage(bridge, bytes, buffer.binary);
    }
}
