package unnamed;

public abstract class PacketFactory {
    /**
     * Wraps {@code payload} in a V5 packet according to the payload type registered for type 32.
     * <ul>
     *   <li>{@link PayloadType#Request} needs an explicit pktId, so an error is reported and null is returned.</li>
     *   <li>{@link PayloadType#Ack} creates an ACK packet.</li>
     *   <li>{@link PayloadType#Notice}, {@link PayloadType#Data} and {@link PayloadType#Generic} create a one-way packet.</li>
     * </ul>
     */
    public static BaseV5Codec createPayloadPacket(DeviceId source, DeviceId destination,
                                                  PacketPayload payload) {
        // The registry can return null when nothing is registered for type 32; the caller then
        // gets null instead of a packet.
        CodecInfo<?> info = CodecRegistry.lookup(32);
        if (info == null) {
            ErrorReporter.error("Unknown V5 payload type 32 cannot be wrapped in a packet");
            return null;
        }

        PayloadType type = info.payloadType;
        // Request, Ack and the three one-way kinds are handled explicitly. Any other constant
        // falls to the default branch and yields null.
        switch (type) {
            case Request:
                CameraErrors.error("V5 request type 32 requires an explicit pktId; use request()");
                return null;
            case Ack:
                // Only source, destination and payload come from the caller; both long arguments
                // are zero and the string is empty.
                return new AckPacket(source, destination, 0L, 0L, "", payload);
            case Notice:
            case Data:
            case Generic:
                return new DataPacket(source, destination, payload);
            default:
                SwitchErrors.noMatchingBranch();
                return null;
        }
    }

    /**
     * Registers the instance manager handlers on {@code messenger}; a null {@code api} clears them.
     */
    public static void registerInstanceManagerHandlers(ChannelMessenger messenger, InstanceManagerApi api) {
        // Throws NullPointerException at once if messenger is null.
        messenger.getClass();
        LazyValue codec = InstanceManagerChannels.codec;
        MessageChannel removeChannel = new MessageChannel(messenger,
                "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                (ChannelCodec) codec.getValue(), null, 6);
        if (api != null) {
            // The second argument tells the two handlers apart: 0 for removeStrongReference, 1 for
            // clear.
            removeChannel.setMessageHandler(new InstanceManagerHandler(api, 0));
        } else {
            removeChannel.setMessageHandler(null);
        }
        MessageChannel clearChannel = new MessageChannel(messenger,
                "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.clear",
                (ChannelCodec) codec.getValue(), null, 6);
        if (api != null) {
            clearChannel.setMessageHandler(new InstanceManagerHandler(api, 1));
            // Return here so the clear handler just set is not replaced by null below.
            return;
        }
        clearChannel.setMessageHandler(null);
    }
}
