/*
 * Serializes a V5 packet into an EncodedPacket. It first writes the payload type code and the
 * source and destination device ids. It then adds header fields that depend on whether the packet
 * is a RequestPacket, an AckPacket or a DataPacket. The body comes last: a domain codec writes it
 * when CodecRegistry knows the type, and otherwise the raw bytes are copied in. Subclasses supply
 * only the source, destination and payload. Once the bytes are built, encode logs a one-line
 * summary and pairs the bytes with a ChannelConfigPayload made from the StreamingPayloadV2 value
 * and 30.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;

public abstract class BaseV5Codec implements LastWillPacket {
    public abstract DeviceId getDestination();

    public abstract TypedPayload2 getPayload();

    public abstract DeviceId getSource();

    public final CodecInfo getTypeInfo() {
        LinkedHashMap linkedHashMap = CodecRegistry.entries;
        // Returns null for type codes the registry does not know, and encode takes that null as
        // the signal to copy the payload's raw bytes.
        return CodecRegistry.lookup(getTypeCode());
    }

    public final int getTypeCode() {
        return getPayload().getType();
    }

    @Override // unnamed.LastWillPacket
    public final EncodedPacket encode() {
        int value = MessageType.StreamingPayloadV2.getValue();
        ChannelConfigPayload channelConfigPayload = new ChannelConfigPayload(value, 30);
        LogHelper logger = LogHelper.INSTANCE;
        TypedPayload2 payload = getPayload();
        CodecInfo typeInfo = getTypeInfo();
        ProtoWriter protoWriter = new ProtoWriter();
        protoWriter.writeUInt32(payload.getType());
        StreamProtocol.writeHostInfo(protoWriter, getSource());
        StreamProtocol.writeHostInfo(protoWriter, getDestination());
        // Header layout by packet kind: a request writes its 16-bit request id; an ack writes the
        // id, a 32-bit code and a message string; a data packet writes nothing extra. Any other
        // subclass makes encode return null before a body is written.
        boolean isRequest = this instanceof RequestPacket;
        if (isRequest) {
            protoWriter.writeUInt16(((RequestPacket) this).requestId);
        } else if (this instanceof AckPacket) {
            AckPacket ackPacket = (AckPacket) this;
            protoWriter.writeUInt16(ackPacket.requestId);
            protoWriter.writeUInt32(ackPacket.code);
            protoWriter.writeString(ackPacket.message);
        } else if (!(this instanceof DataPacket)) {
            JsonErrorHelper.noWhenBranchMatched();
            return null;
        }
        // The writer's backing list is held here so raw payload bytes can be appended straight
        // after the header.
        ArrayList arrayList = protoWriter.buffer;
        if (typeInfo != null) {
            LinkedHashMap linkedHashMap = CodecRegistry.entries;
            DomainCodec domainCodec = null;
            // Codecs are grouped by the tens digit of the payload type.
            switch (payload.getType() / 10) {
                case 0:
                    domainCodec = BasicCodec.INSTANCE;
                    break;
                case 1:
                case 2:
                case 3:
                    domainCodec = StreamMessageCodec.INSTANCE;
                    break;
                case 4:
                    domainCodec = CodecTypeFour.INSTANCE;
                    break;
                case 5:
                case 6:
                case 7:
                    domainCodec = RelayCodec.INSTANCE;
                    break;
                case 8:
                    domainCodec = P2PCodec.INSTANCE;
                    break;
            }
            // Example: type 42 gives 42 / 10 = 4, so CodecTypeFour writes the body, and type 57
            // gives 5, so RelayCodec does. A registered type of 95 gives 9, matches no case and
            // throws here.
            if (domainCodec == null) {
                throw new IllegalStateException(("No domain codec for V5 type " + payload.getType()).toString());
            }
            LogHelper.debug(6, domainCodec.getName() + " encodeBody for type:" + payload.getType(), null);
            domainCodec.encodeBody(payload, protoWriter);
        } else {
            // An unregistered type is accepted only as a RawPayload, whose bytes are appended
            // unchanged; any other payload class throws.
            RawPayload rawPayload = payload instanceof RawPayload ? (RawPayload) payload : null;
            if (rawPayload == null) {
                throw new IllegalStateException(("Unknown V5 payload type " + getTypeCode() + " must be carried as OpaquePayload").toString());
            }
            arrayList.addAll(new ByteSequence(rawPayload.bytes, 0));
        }
        CodecInfo typeInfo2 = getTypeInfo();
        StringBuilder sb = new StringBuilder();
        sb.append("|V5Codec[Enc]: type:" + getTypeCode() + "/" + (typeInfo2 != null ? typeInfo2.name : null));
        PayloadType payloadType = PayloadType.Generic;
        // The logged kind becomes Generic in two cases: when the type is unregistered and when the
        // registry entry has a null kind.
        if (typeInfo2 != null && (payloadType = typeInfo2.kind) == null) {
            payloadType = PayloadType.Generic;
        }
        sb.append(", kind:" + payloadType.name());
        // The packet kind is checked again, in the same order as the header, to add the same
        // request or ack fields to the log line.
        if (isRequest) {
            sb.append("" + ((RequestPacket) this).requestId);
        } else if (this instanceof AckPacket) {
            AckPacket ackPacket2 = (AckPacket) this;
            sb.append(Log2.builderOf(ackPacket2.requestId, "", ", code:").append(ackPacket2.code).append(", message:").append(ackPacket2.message).toString());
        } else if (this instanceof DataPacket) {
            Unit unit = Unit.INSTANCE;
        } else {
            JsonErrorHelper.noWhenBranchMatched();
            return null;
        }
        DeviceId source = getSource();
        DeviceId destination = getDestination();
        sb.append(", src:" + source + ", dst:" + destination);
        sb.append(", body:".concat(StreamProtocol.describeMessage(getPayload())));
        String message = sb.toString();
        LogHelper.info(logger, message, null, 6);
        // The returned bytes are everything the writer's list collected: the type, the two ids,
        // the header and the body.
        return new EncodedPacket(channelConfigPayload, ListUtils.toByteArray(arrayList));
    }
}
