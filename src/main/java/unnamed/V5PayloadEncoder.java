/*
 * Builds replies to incoming codec packets, with the behavior fixed by a variant chosen at
 * construction. Variant 0 answers unknown raw payload types and support-list requests with ack
 * packets, using a shared set of supported types, and records incoming acks. Variant 1 answers
 * pings with a pong that carries the ping time and a current time from the object it stored, and
 * records received pongs. Each handled case returns an EncodeResult holding a code, an optional
 * list of outgoing acks and a list of response records. Payloads that are not handled yield null.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class V5PayloadEncoder implements PayloadEncoder {

    /**
     * Decides both what the constructor stores in source and which branch encode takes.
     */
    public final int variant;
    /**
     * A type registry for variant 1, used as the time source in encode; otherwise the shared
     * supported-type set.
     */
    public final Object source;

    public V5PayloadEncoder(int variant) {
        this.variant = variant;
        switch (variant) {
            case 1:
                TypeRegistry types = new TypeRegistry(19);
                this.source = types;
                break;
            default:
                LinkedHashSet supportedTypes = CodecRegistry.supportedTypes;
                // getClass() acts as a null check, so a null shared set throws here at
                // construction.
                supportedTypes.getClass();
                this.source = supportedTypes;
                break;
        }
    }

    @Override
    public final EncodeResult encode(BaseV5Codec packet) {
        int variant = this.variant;
        Object holder = this.source;
        // Same null check on the packet before any of its fields are read.
        packet.getClass();

        RequestPacket request = null;
        // Timestamp copied into acks when the packet is not a RequestPacket.
        long defaultTimestamp = 0;

        switch (variant) {
            case 0:
                TypedPayload2 payload = packet.getPayload();

                // An unknown raw type gets an ack whose message holds the type number, along with
                // a notice object, plus a record of kind UnsupportedPayload.
                if (payload instanceof RawPayload) {
                    DeviceId destinationId = packet.getDestination();
                    DeviceId sourceId = packet.getSource();
                    if (packet instanceof RequestPacket) {
                        request = (RequestPacket) packet;
                    }
                    // The request's timestamp, or 0 for other packet types, is copied into the
                    // ack.
                    long timestamp = request != null ? request.timestamp : defaultTimestamp;
                    int type = ((RawPayload) payload).type;
                    String message = StringFormat.prefixed(type, "Unsupported V2 payload type ");
                    UnsupportedTypeNotice notice = new UnsupportedTypeNotice(type);
                    List packets = ListFactory.listOf(
                            new AckPacket(destinationId, sourceId, timestamp, 0, message, notice));
                    PacketKind kind = PacketKind.UnsupportedPayload;
                    List replies = ListFactory.listOf(new ResponsePacket(kind, packet));
                    // Code 12 is used in each case that sends an ack, and 13 in each case that
                    // only returns a response record.
                    return new EncodeResult(12, packets, replies);
                }

                if (payload instanceof SupportListRequestPayload) {
                    // The whole supported-type set is turned into a list and logged comma-joined
                    // before it is sent back in the ack body.
                    List supported = ListUtils.toList((Set<?>) holder);
                    LogHelper.info(LogHelper.VERBOSE_INSTANCE,
                            "|V5Codec[Enc]: support-list-ack types:"
                                    + ListUtils.joinToString(supported, ",", null, null, null, 62),
                            null, 6);
                    DeviceId destinationId = packet.getDestination();
                    DeviceId sourceId = packet.getSource();
                    if (packet instanceof RequestPacket) {
                        request = (RequestPacket) packet;
                    }
                    long timestamp = request != null ? request.timestamp : defaultTimestamp;
                    SupportListBody body = new SupportListBody(supported);
                    List packets = ListFactory.listOf(
                            new AckPacket(destinationId, sourceId, timestamp, 0, "", body));
                    PacketKind kind = PacketKind.SupportListRequest;
                    List replies = ListFactory.listOf(new ResponsePacket(kind, packet));
                    return new EncodeResult(12, packets, replies);
                }

                // Incoming support-list and unsupported-type acks get no reply packets, only a
                // response record.
                if (payload instanceof SupportListBody) {
                    PacketKind kind = PacketKind.SupportListAck;
                    List replies = ListFactory.listOf(new ResponsePacket(kind, packet));
                    return new EncodeResult(13, null, replies);
                }

                if (payload instanceof UnsupportedTypeNotice) {
                    PacketKind kind = PacketKind.UnsupportedAck;
                    List replies = ListFactory.listOf(new ResponsePacket(kind, packet));
                    return new EncodeResult(13, null, replies);
                }

                // Any other payload on variant 0 yields null.
                return null;

            default:
                payload = packet.getPayload();

                if (payload instanceof PingBody) {
                    // The stored holder is invoked as a provider, and its Number result becomes
                    // the current time paired with the ping's own timestamp in the pong.
                    long now = ((Number) ((KeyProvider) holder).invoke()).longValue();
                    long pingTimestamp = ((PingBody) payload).timestamp;
                    LogHelper.info(LogHelper.VERBOSE_INSTANCE,
                            Log2.startBuilder(pingTimestamp, "|V5Codec[Enc]: pong-ack body:timestamp=", ", dts=")
                                    .append(now).toString(),
                            null, 6);
                    DeviceId destinationId = packet.getDestination();
                    DeviceId sourceId = packet.getSource();
                    if (packet instanceof RequestPacket) {
                        request = (RequestPacket) packet;
                    }
                    long timestamp = request != null ? request.timestamp : defaultTimestamp;
                    PongBody body = new PongBody(pingTimestamp, now);
                    List packets = ListFactory.listOf(
                            new AckPacket(destinationId, sourceId, timestamp, 0, "", body));
                    PacketKind kind = PacketKind.PingRequest;
                    List replies = ListFactory.listOf(new ResponsePacket(kind, packet));
                    return new EncodeResult(12, packets, replies);
                }

                // A received pong is only recorded as PongAck, with no outgoing packets.
                if (payload instanceof PongBody) {
                    PacketKind kind = PacketKind.PongAck;
                    List replies = ListFactory.listOf(new ResponsePacket(kind, packet));
                    return new EncodeResult(13, null, replies);
                }

                // Any other payload on this branch yields null.
                return null;

        }
    }
}
