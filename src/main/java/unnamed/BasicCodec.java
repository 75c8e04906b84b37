/*
 * Translates the basic message domain, type numbers 0 to 6, between wire fields and payload
 * objects. decode picks the payload class from the type number and reads its fields from a
 * BufferReader. encode picks by payload class and writes the same fields in the same order and
 * encodings, so the two sides must change together. MESSAGE_TYPES lists the seven types, and each
 * request and its ack name each other's type number, for example 1 and 2.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BasicCodec implements DomainCodec {
    public static final BasicCodec INSTANCE;
    public static final List MESSAGE_TYPES;

    @Override
    public String getName() {
        return "BasicCodec";
    }

    @Override
    public List getTypes() {
        return MESSAGE_TYPES;
    }

    @Override
    public TypedPayload2 decode(int messageType, BufferReader reader) {
        switch (messageType) {
            case 0: {
                // Each field read follows one pattern. The field name sits in currentField for the
                // duration of the read. On failure the name goes into failedField only if no
                // earlier failure set it, so the first failing field is kept, and the exception is
                // rethrown. finally then puts the enclosing name back.
                String previousField = reader.currentField;
                reader.currentField = "unsupportedType";
                long unsupportedType;
                try {
                    // Read as an unsigned 32-bit value, matching writeUInt32 in encode.
                    unsupportedType = reader.readUInt32();
                } catch (Exception e) {
                    if (reader.failedField == null) {
                        reader.failedField = "unsupportedType";
                    }
                    throw e;
                } finally {
                    reader.currentField = previousField;
                }
                return new UnsupportedAckPayload(unsupportedType);
            }
            case 1:
                // Types 1, 2 and 5 have no body, so nothing is read and the shared instance is
                // returned.
                return HeartbeatRequestPayload.INSTANCE;
            case 2:
                return HeartbeatAckPayload.INSTANCE;
            case 3: {
                String previousField = reader.currentField;
                reader.currentField = "timestampMs";
                long timestampMs;
                try {
                    timestampMs = reader.readVInt();
                } catch (Exception e) {
                    if (reader.failedField == null) {
                        reader.failedField = "timestampMs";
                    }
                    throw e;
                } finally {
                    reader.currentField = previousField;
                }
                return new PingRequestPayload(timestampMs);
            }
            case 4: {
                String previousField = reader.currentField;
                reader.currentField = "timestampMs";
                long timestampMs;
                try {
                    timestampMs = reader.readVInt();
                } catch (Exception e) {
                    if (reader.failedField == null) {
                        reader.failedField = "timestampMs";
                    }
                    throw e;
                } finally {
                    reader.currentField = previousField;
                }
                // deviceDtsMs follows timestampMs on the wire, and encode writes them in this same
                // order.
                String previousField2 = reader.currentField;
                reader.currentField = "deviceDtsMs";
                long deviceDtsMs;
                try {
                    deviceDtsMs = reader.readVInt();
                } catch (Exception e) {
                    if (reader.failedField == null) {
                        reader.failedField = "deviceDtsMs";
                    }
                    throw e;
                } finally {
                    reader.currentField = previousField2;
                }
                return new PongAckPayload(timestampMs, deviceDtsMs);
            }
            case 5:
                return MessageTypeListRequestPayload.INSTANCE;
            case 6: {
                String previousField = reader.currentField;
                reader.currentField = "supportedTypes";
                ArrayList supportedTypes;
                try {
                    // encode writes this list as a count, then one VInt per type; for example [1,
                    // 3] goes out as 2, 1, 3.
                    supportedTypes = reader.readList(null, new ReaderLambda(0, reader));
                } catch (Exception e) {
                    if (reader.failedField == null) {
                        reader.failedField = "supportedTypes";
                    }
                    throw e;
                } finally {
                    reader.currentField = previousField;
                }
                return new MessageTypeListAckPayload(supportedTypes);
            }
            default:
                // Any type outside 0 to 6 is handed to ArgumentErrors along with the offending
                // number.
                ArgumentErrors.throwFor(messageType, "Basic codec received non-basic type ");
                return null;
        }
    }

    @Override
    public void encode(TypedPayload2 payload, ProtoWriter writer) {
        if (payload instanceof UnsupportedAckPayload) {
            writer.writeUInt32(((UnsupportedAckPayload) payload).unsupportedType);
        } else if (!(payload instanceof HeartbeatRequestPayload) && !(payload instanceof HeartbeatAckPayload) && !(payload instanceof MessageTypeListRequestPayload)) {
            if (payload instanceof PingRequestPayload) {
                writer.writeVInt(((PingRequestPayload) payload).timestampMs);
            } else if (payload instanceof PongAckPayload) {
                writer.writeVInt(((PongAckPayload) payload).timestampMs);
                writer.writeVInt(((PongAckPayload) payload).deviceDtsMs);
            } else {
                if (!(payload instanceof MessageTypeListAckPayload)) {
                    // An unrecognised payload class is reported by its simple name.
                    MessageErrors.throwFor(KotlinClasses.of(payload.getClass()).simpleName(), "Basic codec received non-basic payload ");
                    return;
                }

                List list = ((MessageTypeListAckPayload) payload).supportedTypes;

                writer.writeVInt(list.size());
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    // Each element is unboxed as an Integer, so the list must hold only Integers.
                    writer.writeVInt(((Integer) iterator.next()).intValue());
                }
            }
        }
    }

    static {
        INSTANCE = new BasicCodec();
        MESSAGE_TYPES = ListFactory.listOf(
                new CodecInfo[]{new CodecInfo(0, "UnsupportedAck", MessageDomain.Basic, PayloadType.Ack, (Integer) null, 48), new CodecInfo(1, "HeartbeatRequest", MessageDomain.Basic, PayloadType.Request, 2, 32), new CodecInfo(2, "HeartbeatAck", MessageDomain.Basic, PayloadType.Ack, 1, 32), new CodecInfo(3, "PingRequest", MessageDomain.Basic, PayloadType.Request, 4, 32), new CodecInfo(4, "PongAck", MessageDomain.Basic, PayloadType.Ack, 3, 32), new CodecInfo(5, "MessageTypeListRequest", MessageDomain.Basic, PayloadType.Request, 6, 32), new CodecInfo(6, "MessageTypeListAck", MessageDomain.Basic, PayloadType.Ack, 5, 32)});
    }
}
