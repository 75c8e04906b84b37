/*
 * Playback codec that converts the five message types 40 to 44 between a BufferReader or
 * ProtoWriter and typed payload objects. The static types list describes each id. decode reads
 * each field in a fixed order and encode writes the same fields in the same order, so the two must
 * change together. Around every field read, decode sets reader.currentField to that field's name
 * and restores the previous name afterwards. If the read throws, decode also records the field
 * name in reader.failedField, unless another name is already there.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CodecTypeFour implements DomainCodec {
    public static final CodecTypeFour INSTANCE = new CodecTypeFour();
    /**
     * Metadata for every type this codec handles, in id order, built once in the static
     * initializer.
     */
    public static final List types;

    static {
        // Type 40 names 41 as its counterpart and 41 names 40. Types 42 to 44 have no counterpart.
        CodecInfo[] codecInfos = new CodecInfo[5];
        CodecCategory codecCategory = CodecCategory.Playback;
        PayloadType payloadType = PayloadType.Request;
        codecInfos[0] = new CodecInfo(40, "ReplayRequest", codecCategory, payloadType, Integer.valueOf(41), 32);
        codecInfos[1] = new CodecInfo(41, "ReplayAck", codecCategory, PayloadType.Ack, Integer.valueOf(40), 32);
        codecInfos[2] = new CodecInfo(42, "ReplayDownloadStart", codecCategory, payloadType, null, 48);
        codecInfos[3] = new CodecInfo(43, "ReplayDownloadStop", codecCategory, payloadType, null, 48);
        codecInfos[4] = new CodecInfo(44, "ReplayStream", codecCategory, PayloadType.Data, null, 48);
        types = ListFactory.listOf(codecInfos);
    }

    @Override
    public final TypedPayload2 decode(int type, BufferReader reader) {
        TypedPayload2 replayStreamPayload;
        // Only ids 40 to 44 produce a payload. The ids must agree with the types list.
        switch (type) {
            default: {
                // Any other id is reported as an error, and if that call returns, decode returns
                // null.
                CameraErrors.fail(type, "Playback codec received non-playback type ");
                replayStreamPayload = null;
                break;
            }
            case 40: {
                // The caller's field name is saved so it can be put back once this field is read.
                String previousField = reader.currentField;
                reader.currentField = "startTimeMs";
                long startTimeMs;
                try {
                    startTimeMs = reader.readVarInt();
                } catch (Exception e) {
                    // Only the first recorded failure is kept, so a name already set by a nested
                    // read is not overwritten by this outer field.
                    if (reader.failedField == null) {
                        reader.failedField = "startTimeMs";
                    }
                    throw e;
                } finally {
                    // The finally block restores the field name whether the read succeeds or
                    // throws.
                    reader.currentField = previousField;
                }
                replayStreamPayload = new ReplayRequestPayload(startTimeMs);
                break;
            }
            case 41: {
                String previousField = reader.currentField;
                reader.currentField = "files";
                ArrayList files;
                try {
                    // Reads the list of file names, whose elements are read through ElementReader.
                    // encode writes this list as a count followed by each string.
                    files = reader.readList(null, new ElementReader(2, reader));
                } catch (Exception e) {
                    if (reader.failedField == null) {
                        reader.failedField = "files";
                    }
                    throw e;
                } finally {
                    reader.currentField = previousField;
                }
                replayStreamPayload = new ReplayAckPayload(files);
                break;
            }
            case 42: {
                String previousField = reader.currentField;
                reader.currentField = "file";
                String file;
                try {
                    file = reader.readString();
                } catch (Exception e) {
                    if (reader.failedField == null) {
                        reader.failedField = "file";
                    }
                    throw e;
                } finally {
                    reader.currentField = previousField;
                }
                replayStreamPayload = new ReplayDownloadStartPayload(file);
                break;
            }
            case 43: {
                String previousField = reader.currentField;
                reader.currentField = "file";
                String file;
                try {
                    file = reader.readString();
                } catch (Exception e) {
                    if (reader.failedField == null) {
                        reader.failedField = "file";
                    }
                    throw e;
                } finally {
                    reader.currentField = previousField;
                }
                replayStreamPayload = new ReplayDownloadStopPayload(file);
                break;
            }
            case 44: {
                String previousField = reader.currentField;
                reader.currentField = "file";
                String file;
                try {
                    file = reader.readString();
                } catch (Exception e) {
                    if (reader.failedField == null) {
                        reader.failedField = "file";
                    }
                    throw e;
                } finally {
                    reader.currentField = previousField;
                }
                // The wire order is file, offset, totalLength, buffer, matching the order in which
                // encode writes them.
                String previousOffsetField = reader.currentField;
                reader.currentField = "offset";
                long offset;
                try {
                    offset = reader.readUint32();
                } catch (Exception e) {
                    if (reader.failedField == null) {
                        reader.failedField = "offset";
                    }
                    throw e;
                } finally {
                    reader.currentField = previousOffsetField;
                }
                String previousTotalField = reader.currentField;
                reader.currentField = "totalLength";
                long totalLength;
                try {
                    totalLength = reader.readUint32();
                } catch (Exception e) {
                    if (reader.failedField == null) {
                        reader.failedField = "totalLength";
                    }
                    throw e;
                } finally {
                    reader.currentField = previousTotalField;
                }
                String previousBufferField = reader.currentField;
                reader.currentField = "buffer";
                byte[] buffer;
                try {
                    buffer = reader.readBuffer();
                } catch (Exception e) {
                    if (reader.failedField == null) {
                        reader.failedField = "buffer";
                    }
                    throw e;
                } finally {
                    reader.currentField = previousBufferField;
                }
                // The constructor takes buffer before offset and totalLength, which differs from
                // the wire order.
                replayStreamPayload = new ReplayStreamPayload(file, buffer, offset, totalLength);
            }
        }
        return replayStreamPayload;
    }

    @Override
    public final List getTypes() {
        return types;
    }

    @Override
    public final void encode(TypedPayload2 payload, ProtoWriter writer) {
        TypedPayload2 typedPayload2 = payload;
        ProtoWriter protoWriter = writer;
        if (typedPayload2 instanceof ReplayRequestPayload) {
            // A replay request carries only its start time, written as a variable-length integer.
            protoWriter.writeVInt(((ReplayRequestPayload)payload).startTimeMs);
            return;
        }
        if (typedPayload2 instanceof ReplayAckPayload) {
            List<String> list = ((ReplayAckPayload)payload).files;
            // The element count is written first, then each file path as a string, in list order.
            protoWriter.writeVInt(list.size());
            Iterator<String> iterator2 = list.iterator();
            while (iterator2.hasNext()) {
                String filePath = iterator2.next();
                protoWriter.writeString(filePath);
            }
            return;
        }
        if (typedPayload2 instanceof ReplayDownloadStartPayload) {
            protoWriter.writeString(((ReplayDownloadStartPayload)payload).file);
            return;
        }
        if (typedPayload2 instanceof ReplayDownloadStopPayload) {
            protoWriter.writeString(((ReplayDownloadStopPayload)payload).file);
            return;
        }
        if (typedPayload2 instanceof ReplayStreamPayload) {
            protoWriter.writeString(((ReplayStreamPayload)payload).file);
            // offset and totalLength are written as unsigned 32-bit values, then the raw bytes.
            protoWriter.writeUInt32(((ReplayStreamPayload)payload).offset);
            protoWriter.writeUInt32(((ReplayStreamPayload)payload).totalLength);
            protoWriter.writeBytes(((ReplayStreamPayload)payload).buffer);
            return;
        }
        // A payload of any other class is reported by its class name instead of being written.
        ProviderAdapter.failWithMessage(ClassReflection.of(payload.getClass()).getName(), "Playback codec received non-playback payload ");
    }

    @Override
    public final String getName() {
        return "PlaybackCodec";
    }
}
