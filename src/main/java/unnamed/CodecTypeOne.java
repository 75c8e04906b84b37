/*
 * Serializes and parses stream-related payloads for one message domain. encode picks a wire layout
 * by the payload's runtime class and writes its fields through a ProtoWriter. decode picks the
 * layout by numeric type code and reads the same fields back, in the same order, from a
 * BufferReader. MESSAGE_TYPES lists every code that decode handles, and each request and ack names
 * the other. The three empty-bodied kinds (description request, config ack, play ack) write
 * nothing and decode to shared singletons. Every field read while decoding tags reader.context
 * with the field name, so a failure can be traced to that field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class CodecTypeOne implements DomainCodec {
    public static final CodecTypeOne INSTANCE = new CodecTypeOne();
    /**
     * Ten entries. Each request names its ack as partner and each ack names its request (10 with
     * 11, 20 with 21, 22 with 23); reports and media data carry null. Every code here has a
     * matching decode case, so adding a type means adding an entry, a decode case and an encode
     * branch.
     */
    public static final List MESSAGE_TYPES = ListFactory.listOf(new CodecInfo[]{
            new CodecInfo(10, "StreamDescriptionRequest", MessageCategory.StreamDescription, PayloadType.Request, 11, 32),
            new CodecInfo(11, "StreamDescriptionAck", MessageCategory.StreamDescription, PayloadType.Ack, 10, 32),
            new CodecInfo(12, "StreamDescriptionReport", MessageCategory.StreamDescription, PayloadType.Notice, null, 48),
            new CodecInfo(20, "StreamConfigRequest", MessageCategory.StreamConfig, PayloadType.Request, 21, 32),
            new CodecInfo(21, "StreamConfigAck", MessageCategory.StreamConfig, PayloadType.Ack, 20, 32),
            new CodecInfo(22, "PlayAudioRequest", MessageCategory.StreamConfig, PayloadType.Request, 23, 32),
            new CodecInfo(23, "PlayAudioAck", MessageCategory.StreamConfig, PayloadType.Ack, 22, 32),
            new CodecInfo(30, "StreamAudio", MessageCategory.MediaData, PayloadType.Data, null, 48),
            new CodecInfo(31, "StreamVideo", MessageCategory.MediaData, PayloadType.Data, null, 48),
            new CodecInfo(32, "PlayAudio", MessageCategory.MediaData, PayloadType.Data, null, 48),
    });

    @Override
    public List getMessageTypes() {
        return MESSAGE_TYPES;
    }

    @Override
    public String getName() {
        return "StreamCodec";
    }

    @Override
    public void encode(TypedPayload2 payload, ProtoWriter writer) {
        // The three bodiless message kinds fail this test and write zero bytes, which matches
        // decode returning their singletons without reading anything.
        if (!(payload instanceof StreamDescriptionRequest) && !(payload instanceof StreamConfigAck) && !(payload instanceof PlayAudioAck)) {
            if (payload instanceof StreamDescriptionAck) {
                StreamDescriptionAck streamOptions = (StreamDescriptionAck) payload;
                // A null stream list writes nothing at all. Decode of code 11 treats an empty
                // remaining buffer as that null case, which keeps the two sides symmetric.
                if (streamOptions.streams != null) {
                    StreamProtocol.writeStreams(writer, streamOptions.streams);
                }
            } else if (payload instanceof StreamDescriptionReport) {
                // Unlike the ack, the report's list is always written, and decode of code 12
                // always reads one.
                StreamProtocol.writeStreams(writer, ((StreamDescriptionReport) payload).streams);
            } else if (payload instanceof StreamConfigRequest) {
                List streamEntries = ((StreamConfigRequest) payload).streams;
                // The count is written first as a varint, then each entry as a uint32 type, a
                // uint8 channel count, a uint32 sample rate and a boolean. Two entries emit the
                // count 2 followed by two such groups.
                writer.writeVInt(streamEntries.size());
                for (StreamEntry streamEntry : (List<StreamEntry>) streamEntries) {
                    writer.writeUInt32(streamEntry.streamType);
                    writer.writeUInt8(streamEntry.channels);
                    writer.writeUInt32(streamEntry.sampleRate);
                    writer.writeBool(streamEntry.enabled);
                    Unit unit = Unit.INSTANCE;
                }
            } else if (payload instanceof PlayAudioRequest) {
                // The body is a single boolean, read back by decode case 22.
                writer.writeBool(((PlayAudioRequest) payload).enabled);
            } else if (payload instanceof StreamAudio) {
                StreamAudio audioData = (StreamAudio) payload;
                // Audio and video share one layout: uint8 stream id, varint timestamp, uint8
                // layer, then the raw bytes. Decode reads them in this order and only reorders
                // them for the constructor.
                writer.writeUInt8(audioData.streamId);
                writer.writeVInt(audioData.timestamp);
                writer.writeUInt8(audioData.layer);
                writer.writeBytes(audioData.buffer);
            } else if (payload instanceof StreamVideo) {
                StreamVideo videoData = (StreamVideo) payload;
                writer.writeUInt8(videoData.streamId);
                writer.writeVInt(videoData.timestamp);
                writer.writeUInt8(videoData.layer);
                writer.writeBytes(videoData.buffer);
            } else if (payload instanceof PlayAudio) {
                PlayAudio audio = (PlayAudio) payload;
                // Same leading fields as a config entry, but a uint32 sample count takes the place
                // of the flag, and the bytes follow. Decode reads streamType, sampleRate and
                // samples through StreamProtocol.readIntField.
                writer.writeUInt32(audio.streamType);
                writer.writeUInt8(audio.channels);
                writer.writeUInt32(audio.sampleRate);
                writer.writeUInt32(audio.samples);
                writer.writeBytes(audio.buffer);
            } else {
                // Any other payload class is passed to ProviderAdapter.failWithMessage with its
                // type name and a message; nothing is written for it.
                ProviderAdapter.failWithMessage(KClassLookup.classOf(payload.getClass()).typeName(), "Stream codec received non-stream payload ");
            }
        }
    }

    @Override
    public TypedPayload2 decode(int typeCode, BufferReader reader) {
        switch (typeCode) {
            case 10:
                return StreamDescriptionRequest.INSTANCE;
            case 11: {
                // An ack with no bytes left means the sender had no stream list; any other ack is
                // parsed as a list.
                if (reader.remaining() == 0) {
                    return new StreamDescriptionAck(null);
                }
                // Every field read uses this pattern. It saves the current context, sets it to the
                // field name, and restores it in finally, so the caller's context survives both
                // success and failure.
                String previousContext = reader.context;
                reader.context = "streamList";
                SymbolInfoList streamList;
                try {
                    streamList = StreamProtocol.readStreamList(reader);
                } catch (Exception err) {
                    // Only the first name to land in errorContext is kept. If a nested read
                    // already recorded a more specific field, this outer name does not overwrite
                    // it, and the exception is rethrown unchanged.
                    if (reader.errorContext == null) {
                        reader.errorContext = "streamList";
                    }
                    throw err;
                } finally {
                    reader.context = previousContext;
                }
                return new StreamDescriptionAck(streamList);
            }
            case 12: {
                String previousContext = reader.context;
                reader.context = "streamList";
                SymbolInfoList streams;
                try {
                    streams = StreamProtocol.readStreamList(reader);
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "streamList";
                    }
                    throw err;
                } finally {
                    reader.context = previousContext;
                }
                return new StreamDescriptionReport(streams);
            }
            case 20: {
                String previousContext = reader.context;
                reader.context = "streamList";
                ArrayList streams;
                try {
                    // Each list element is parsed by a ParseFunction bound to this reader;
                    // readList receives null as its first argument.
                    streams = reader.readList(null, new ParseFunction(3, reader));
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "streamList";
                    }
                    throw err;
                } finally {
                    reader.context = previousContext;
                }
                return new StreamConfigRequest(streams);
            }
            // An empty-bodied ack: nothing is read and the shared singleton is returned.
            case 21:
                return StreamConfigAck.INSTANCE;
            case 22: {
                String previousContext = reader.context;
                reader.context = "enabled";
                boolean enabled;
                try {
                    enabled = reader.readBoolean();
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "enabled";
                    }
                    throw err;
                } finally {
                    reader.context = previousContext;
                }
                return new PlayAudioRequest(enabled);
            }
            case 23:
                return PlayAudioAck.INSTANCE;
            // Fields are read in wire order (id, timestamp, layer, buffer). Reordering these reads
            // would misparse every field after the moved one.
            case 30: {
                String previousContext = reader.context;
                reader.context = "streamId";
                int streamId;
                try {
                    streamId = reader.readUint8();
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "streamId";
                    }
                    throw err;
                } finally {
                    reader.context = previousContext;
                }
                String timestampContext = reader.context;
                // The timestamp read uses an empty context name. A failure here leaves
                // errorContext as an empty string rather than null, which still stops outer reads
                // from overwriting it.
                reader.context = "";
                long timestamp;
                try {
                    timestamp = reader.readVarInt();
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "";
                    }
                    throw err;
                } finally {
                    reader.context = timestampContext;
                }
                String layerContext = reader.context;
                reader.context = "layer";
                int layer;
                try {
                    layer = reader.readUint8();
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "layer";
                    }
                    throw err;
                } finally {
                    reader.context = layerContext;
                }
                String bufferContext = reader.context;
                reader.context = "buffer";
                byte[] data;
                try {
                    data = reader.readBuffer();
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "buffer";
                    }
                    throw err;
                } finally {
                    reader.context = bufferContext;
                }
                // Constructor order differs from wire order: timestamp and bytes come first, then
                // stream id and layer.
                return new StreamAudio(timestamp, data, streamId, layer);
            }
            // Same layout and error handling as case 30, but it produces a video payload.
            case 31: {
                String previousContext = reader.context;
                reader.context = "streamId";
                int streamId;
                try {
                    streamId = reader.readUint8();
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "streamId";
                    }
                    throw err;
                } finally {
                    reader.context = previousContext;
                }
                String timestampContext = reader.context;
                reader.context = "";
                long timestamp;
                try {
                    timestamp = reader.readVarInt();
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "";
                    }
                    throw err;
                } finally {
                    reader.context = timestampContext;
                }
                String layerContext = reader.context;
                reader.context = "layer";
                int layer;
                try {
                    layer = reader.readUint8();
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "layer";
                    }
                    throw err;
                } finally {
                    reader.context = layerContext;
                }
                String bufferContext = reader.context;
                reader.context = "buffer";
                byte[] data;
                try {
                    data = reader.readBuffer();
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "buffer";
                    }
                    throw err;
                } finally {
                    reader.context = bufferContext;
                }
                return new StreamVideo(timestamp, data, streamId, layer);
            }
            case 32: {
                String prevContext21 = reader.context;
                reader.context = "streamType";
                int streamType;
                try {
                    // readIntField gets a readable label, while context gets the camel-case field
                    // name; errorContext records the camel-case name.
                    streamType = StreamProtocol.readIntField(reader, "stream type");
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "streamType";
                    }
                    throw err;
                } finally {
                    reader.context = prevContext21;
                }
                // The one prevContext21 variable is reused for each later field. Each save happens
                // after the previous finally has restored the context, so it always holds the
                // caller's value.
                prevContext21 = reader.context;
                reader.context = "channels";
                int channels;
                try {
                    channels = reader.readUint8();
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "channels";
                    }
                    throw err;
                } finally {
                    reader.context = prevContext21;
                }
                prevContext21 = reader.context;
                reader.context = "sampleRate";
                int sampleRate;
                try {
                    sampleRate = StreamProtocol.readIntField(reader, "sample rate");
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "sampleRate";
                    }
                    throw err;
                } finally {
                    reader.context = prevContext21;
                }
                prevContext21 = reader.context;
                reader.context = "samples";
                int samples;
                try {
                    samples = StreamProtocol.readIntField(reader, "samples");
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "samples";
                    }
                    throw err;
                } finally {
                    reader.context = prevContext21;
                }
                prevContext21 = reader.context;
                reader.context = "buffer";
                byte[] audio;
                try {
                    audio = reader.readBuffer();
                } catch (Exception err) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "buffer";
                    }
                    throw err;
                } finally {
                    reader.context = prevContext21;
                }
                // Wire order is type, channels, rate, samples, bytes; the constructor takes the
                // bytes first.
                return new PlayAudio(audio, streamType, channels, sampleRate, samples);
            }
            default:
                // Unknown codes go to TypeErrors.failWithType with the code; if that call returns
                // normally, decode yields null.
                TypeErrors.failWithType(typeCode, "Stream codec received non-stream type ");
                return null;
        }
    }
}
