/*
 * Encodes and decodes six peer-to-peer payload types, numbered 80 to 85, that pair each request
 * with its acknowledgement. TYPES lists each type's number, name, channel, request-or-ack role and
 * partner number. decode maps a number to a payload and reads a local key string only for type 80.
 * encode writes that key only for a ClientConnectDeviceRequest; the other five types are
 * singletons, and nothing is written for them.
 */
package unnamed;

import java.util.List;

public final class P2PCodec implements DomainCodec {
    public static final P2PCodec INSTANCE = new P2PCodec();
    /**
     * Each entry's fifth argument is its partner's number, so 80 pairs with 81, 82 with 83 and 84
     * with 85; the final 32 is the same for every entry.
     */
    public static final List TYPES = ListFactory.of(new CodecInfo[]{new CodecInfo(80, "ClientConnectDeviceRequest", ChannelType.P2P, PayloadType.Request, 81, 32),
        new CodecInfo(81, "ClientConnectDeviceAck", ChannelType.P2P, PayloadType.Ack, 80, 32),
        new CodecInfo(82, "ClientDisconnectDeviceRequest", ChannelType.P2P, PayloadType.Request, 83, 32),
        new CodecInfo(83, "ClientDisconnectDeviceAck", ChannelType.P2P, PayloadType.Ack, 82, 32),
        new CodecInfo(84, "DeviceDisconnectClientRequest", ChannelType.P2P, PayloadType.Request, 85, 32),
        new CodecInfo(85, "DeviceDisconnectClientAck", ChannelType.P2P, PayloadType.Ack, 84, 32)});

    @Override
    public final String getName() {
        return "P2PCodec";
    }

    @Override
    public final List getPayloadTypes() {
        return TYPES;
    }

    @Override
    public final TypedPayload2 decode(int type, BufferReader reader) {
        switch (type) {
            case 80: {
                // The reader's context is set to the field name during the read and restored in
                // finally, even on failure; errorContext is filled only if it is still null.
                String previousContext = reader.context;
                reader.context = "localKey";
                String key;
                try {
                    key = reader.readString();
                } catch (Exception e) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "localKey";
                    }
                    throw e;
                } finally {
                    reader.context = previousContext;
                }
                return new ClientConnectDeviceRequest(key);
            }
            case 81:
                return ClientConnectDeviceAck.INSTANCE;
            case 82:
                return ClientDisconnectDeviceRequest.INSTANCE;
            case 83:
                return ClientDisconnectDeviceAck.INSTANCE;
            case 84:
                return DeviceDisconnectPayload.INSTANCE;
            case 85:
                return DeviceDisconnectClientAck.INSTANCE;
            default:
                // A number outside 80 to 85 is reported as an unknown type.
                CameraErrors.reportUnknownType(type, "P2P codec received non-p2p type ");
                return null;
        }
    }

    @Override
    public final void encode(TypedPayload2 payload, ProtoWriter writer) {
        if (payload instanceof ClientConnectDeviceRequest) {
            writer.writeString(((ClientConnectDeviceRequest)payload).key);
        } else {
            // A payload that is none of the six types is reported with its class name.
            if (!(payload instanceof ClientConnectDeviceAck) && !(payload instanceof ClientDisconnectDeviceRequest) && !(payload instanceof ClientDisconnectDeviceAck) && !(payload instanceof DeviceDisconnectPayload) && !(payload instanceof DeviceDisconnectClientAck)) {
                ProviderAdapter.failWithMessage(ClassReflection.of(payload.getClass()).getName(), "P2P codec received non-p2p payload ");
            }

        }
    }
}
