/*
 * Reads and writes the stream description list of a binary stream protocol and renders protocol
 * payloads as short diagnostic strings. Each reader sets the BufferReader's fieldPath to a dotted
 * path for the field it reads, records the first failing path in errorContext and restores the
 * previous path afterwards. readStreamList tries a strict pass through readStreams and, if that
 * fails, rewinds and runs a lenient one. writeStreams checks each entry's stream type against the
 * audio and video type sets before writing. describeMessage dispatches on payload class, using
 * describePacket and describeBytes for frames and buffers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Result;

public abstract class StreamProtocol {
    /**
     * Stream types accepted for known audio entries (1, 2, 3); for unknown-audio entries
     * writeStreams rejects these values and anything from 32 up, so audio types stay below 32.
     */
    public static final Set audioStreamTypes;
    /**
     * Stream types accepted for known video entries (32, 33); unknown-video entries must be 32 or
     * above and outside this set.
     */
    public static final Set videoStreamTypes;
    static {
        audioStreamTypes = ArrayHelpers.toSet(new Integer[]{1, 2, 3});
        videoStreamTypes = ArrayHelpers.toSet(new Integer[]{32, 33});
    }

    /**
     * Formats one audio or video frame for logs: stream id, timestamp, layer, then the buffer
     * summary from describeBytes, so frame data never appears past its first 64 bytes.
     */
    public static final String describePacket(long timestampMs, byte[] buffer, int streamId, int layer) {
        StringBuilder sb = new StringBuilder();
        sb.append("streamId:");
        sb.append(streamId);
        sb.append("");
        sb.append(timestampMs);
        sb.append(", layer:");
        sb.append(layer);
        sb.append(", buffer:");
        sb.append(StreamProtocol.describeBytes(buffer));
        return sb.toString();
    }

    /**
     * Tests the payload class in a fixed order and uses the first branch that matches, so a type
     * that matches two checks gets the earlier one; any class not listed falls through to noBody.
     */
    public static final String describeMessage(TypedPayload2 payload) {
        String text;
        if (payload instanceof UnsupportedPayload) {
            text = LabelFormat.formatLabelled(((UnsupportedPayload) payload).title, "unsupportedType:");
        } else if (payload instanceof TimestampPayload) {
            text = LabelFormat.formatLabelled(((TimestampPayload) payload).count, "timestampMs:");
        } else if (payload instanceof TimestampPair) {
            TimestampPair ts = (TimestampPair) payload;
            text = Log2.newLabelledBuilder(ts.count, "timestampMs:", "").append(ts.timestampMs).toString();
        } else if (payload instanceof TypesPayload) {
            text = "types:" + ListHelpers.joinToString(((TypesPayload) payload).types, ",", null, null, null, 62);
        } else if (payload instanceof StreamsAck) {
            SymbolInfoList streams = ((StreamsAck) payload).delta;
            // A stream ack without a delta list is shown as emptyAck rather than as an empty list.
            if (streams != null) {
                text = "streams:" + ListHelpers.joinToString(streams.items, null, "[", "]", new SwitchLambda(16), 25);
            } else {
                text = "emptyAck";
            }
        } else if (payload instanceof StreamsPayload) {
            SymbolInfoList streams = ((StreamsPayload) payload).streams;
            text = "streams:" + ListHelpers.joinToString(streams.items, null, "[", "]", new SwitchLambda(16), 25);
        } else if (payload instanceof ItemsPayload) {
            StringBuilder sb = new StringBuilder();
            sb.append("items:");
            sb.append(ListHelpers.joinToString(((ItemsPayload) payload).items, null, "[", "]", new SwitchLambda(14), 25));
            text = sb.toString();
        } else if (payload instanceof EnabledPayload) {
            text = "enabled:" + ((EnabledPayload) payload).enabled;
        } else if (payload instanceof AudioFramePayload) {
            // Audio and video frames carry the same four fields and share describePacket, so both
            // render the same way apart from their values.
            AudioFramePayload audioFramePayload = (AudioFramePayload) payload;
            int streamId = audioFramePayload.streamId;
            long timestampMs = audioFramePayload.timestampMs;
            int layer = audioFramePayload.layer;
            text = describePacket(timestampMs, audioFramePayload.buffer, streamId, layer);
        } else if (payload instanceof VideoFramePayload) {
            VideoFramePayload videoFramePayload = (VideoFramePayload) payload;
            int streamId = videoFramePayload.streamId;
            long timestampMs = videoFramePayload.timestampMs;
            int layer = videoFramePayload.layer;
            text = describePacket(timestampMs, videoFramePayload.buffer, streamId, layer);
        } else if (payload instanceof AudioConfigPayload) {
            AudioConfigPayload audioConfigPayload = (AudioConfigPayload) payload;
            int streamType = audioConfigPayload.streamType;
            int channels = audioConfigPayload.channels;
            int sampleRate = audioConfigPayload.sampleRate;
            int samples = audioConfigPayload.samples;
            String bufferText = describeBytes(audioConfigPayload.buffer);
            // The audio config line lists streamType, channels, sampleRate and samples before the
            // buffer summary.
            StringBuilder builder = Diagnostics.labelledIntsBuilder(streamType, "streamType:", channels, ", channels:", ", sampleRate:");
            Log2.appendInts(sampleRate, samples, ", samples:", ", buffer:", builder);
            builder.append(bufferText);
            text = builder.toString();
        } else if (payload instanceof StartTimePayload) {
            text = LabelFormat.formatLabelled(((StartTimePayload) payload).budget, "startTimeMs:");
        } else if (payload instanceof FilesPayload) {
            text = "files:" + ((FilesPayload) payload).files;
        } else if (payload instanceof FileNamePayload) {
            text = Diagnostics.concatLabel("file:", ((FileNamePayload) payload).file);
        } else if (payload instanceof FilePathPayload) {
            text = Diagnostics.concatLabel("file:", ((FilePathPayload) payload).file);
        } else if (payload instanceof FileChunkPayload) {
            // File chunks show the file name, offset and total length, then the chunk bytes
            // through describeBytes.
            FileChunkPayload fileChunkPayload = (FileChunkPayload) payload;
            String file = fileChunkPayload.file;
            long offset = fileChunkPayload.offset;
            long totalLength = fileChunkPayload.totalLength;
            String bufferText = describeBytes(fileChunkPayload.buffer);
            StringBuilder builder = LabelFormat.stringAndLongFieldsBuilder("file:", file, ", offset:", offset);
            Log2.appendLongField(builder, ", totalLength:", totalLength, ", buffer:");
            builder.append(bufferText);
            text = builder.toString();
        } else if (payload instanceof TicketPayload) {
            text = Diagnostics.concatLabel("ticket:", ((TicketPayload) payload).ticket);
        } else if (payload instanceof TicketRefPayload) {
            text = Diagnostics.concatLabel("ticket:", ((TicketRefPayload) payload).ticket);
        } else if (payload instanceof ItemsHolder) {
            text = "clients:" + ((ItemsHolder) payload).items;
        } else if (payload instanceof BooleanFlagItem) {
            text = "online:" + ((BooleanFlagItem) payload).enabled;
        } else if (payload instanceof LocalKeyPayload) {
            text = Diagnostics.concatLabel("localKey:", ((LocalKeyPayload) payload).key);
        } else if (payload instanceof RawPayload) {
            // Bytes left over as an opaque remainder are shown through describeBytes like any
            // other buffer.
            text = "opaque remainder:" + describeBytes(((RawPayload) payload).remainder);
        } else {
            text = "noBody";
        }
        return text;
    }

    /**
     * Summarises a byte array as its full length, a hex preview of at most 64 bytes and whether
     * the preview was cut. A 100-byte array gets bytes 0 to 63 and truncated true; a 64-byte array
     * is shown whole with truncated false, since the cut only happens when the length exceeds 64.
     */
    public static final String describeBytes(byte[] bytes) {
        int length = bytes.length;
        List preview;
        int i = 0;
        // Only the first 64 bytes are shown
        if (64 < length) {
            ArrayList firstBytes = new ArrayList(64);
            // The counter stops the copy after the 64th byte, so a large buffer is never walked
            // past its preview.
            for (byte b : bytes) {
                firstBytes.add(b);
                i++;
                if (64 == i) {
                    break;
                }
            }
            preview = firstBytes;
        } else {
            preview = ArrayHelpers.toList(bytes);
        }
        String hexPreview = ListHelpers.joinToString(preview, "", null, null, new SwitchLambda(15), 30);
        StringBuilder sb = Diagnostics.labelledIntTextBuilder(bytes.length, "length:", ", hex:", hexPreview, ", truncated:");
        sb.append(bytes.length > 64);
        return sb.toString();
    }

    /**
     * Reads the audio fields that follow an entry's id and type: format and channels as one byte
     * each, sampleRate as an unsigned 32-bit value capped to int range, and direction as one byte
     * only when inputMode is set. The caller supplies streamId and schemaId.
     */
    public static final RectInfo readAudioStream(BufferReader byteReader, String context, int streamId, int schemaId, boolean inputMode) {
        // Each field is read with its path set on the reader; the first failing path is kept as error context
        String formatPath = context.concat("");
        String previousPath = byteReader.fieldPath;
        byteReader.fieldPath = formatPath;
        int format;
        try {
            format = byteReader.readUint8();
        } catch (Exception ex) {
            // errorContext is set only while still empty, so when a nested read fails the
            // innermost field path is kept and the outer callers, which run the same check as the
            // exception passes, leave it alone.
            if (byteReader.errorContext == null) {
                byteReader.errorContext = formatPath;
            }
            throw ex;
        } finally {
            // Restoring the previous path in finally keeps the caller's path right for its next
            // field whether or not this read threw.
            byteReader.fieldPath = previousPath;
        }
        String channelsPath = context.concat(".channels");
        previousPath = byteReader.fieldPath;
        byteReader.fieldPath = channelsPath;
        int channels;
        try {
            channels = byteReader.readUint8();
        } catch (Exception ex) {
            if (byteReader.errorContext == null) {
                byteReader.errorContext = channelsPath;
            }
            throw ex;
        } finally {
            byteReader.fieldPath = previousPath;
        }
        String sampleRatePath = context.concat(".sampleRate");
        previousPath = byteReader.fieldPath;
        byteReader.fieldPath = sampleRatePath;
        int sampleRate;
        try {
            sampleRate = StreamProtocol.readIntField(byteReader, "sample rate");
        } catch (Exception ex) {
            if (byteReader.errorContext == null) {
                byteReader.errorContext = sampleRatePath;
            }
            throw ex;
        } finally {
            byteReader.fieldPath = previousPath;
        }
        int direction;
        // With inputMode off no byte is consumed here and direction defaults to 0.
        if (inputMode) {
            String directionPath = context.concat(".direction");
            previousPath = byteReader.fieldPath;
            byteReader.fieldPath = directionPath;
            try {
                direction = byteReader.readUint8();
            } catch (Exception ex) {
                if (byteReader.errorContext == null) {
                    byteReader.errorContext = directionPath;
                }
                throw ex;
            } finally {
                byteReader.fieldPath = previousPath;
            }
        } else {
            direction = 0;
        }
        return new RectInfo(streamId, schemaId, format, channels, sampleRate, direction);
    }

    /**
     * Reads a host record: the host type through a ReaderLambda evaluated under the hostType path
     * and cast to HostType, then the id as a string, the same order writeHostInfo writes them.
     */
    public static final DeviceId readHostInfo(BufferReader byteReader, String context) {
        String hostTypePath = context.concat(".hostType");
        ValueProducer hostTypeReader = new ReaderLambda(1, byteReader);
        String previousPath = byteReader.fieldPath;
        byteReader.fieldPath = hostTypePath;
        Object hostTypeValue;
        try {
            hostTypeValue = hostTypeReader.invoke();
        } catch (Exception ex) {
            if (byteReader.errorContext == null) {
                byteReader.errorContext = hostTypePath;
            }
            throw ex;
        } finally {
            byteReader.fieldPath = previousPath;
        }
        HostType hostType = (HostType) hostTypeValue;
        String idPath = context.concat("");
        previousPath = byteReader.fieldPath;
        byteReader.fieldPath = idPath;
        String id;
        try {
            id = byteReader.readString();
        } catch (Exception ex) {
            if (byteReader.errorContext == null) {
                byteReader.errorContext = idPath;
            }
            throw ex;
        } finally {
            byteReader.fieldPath = previousPath;
        }
        return new DeviceId(hostType, id);
    }

    /**
     * Parses the stream list strictly first and, if that throws or yields null, rewinds to the
     * saved start offset and parses again leniently. The Result wrapper turns any Throwable from
     * the strict pass into a failure, which is then handled the same as a null list.
     */
    public static final SymbolInfoList readStreamList(BufferReader byteReader) {
        int startOffset = byteReader.position;
        Object compactStreams;
        try {
            compactStreams = Result.constructor_impl(StreamProtocol.readStreams(byteReader, true));
        } catch (Throwable ex) {
            compactStreams = Diagnostics.createFailure(ex);
        }
        SymbolInfoList streams = (SymbolInfoList) (Result.isFailure_impl(compactStreams) ? null : compactStreams);
        if (streams != null) {
            return streams;
        }
        // Strict parse failed: rewind and parse again leniently
        byteReader.position = startOffset;
        // Clearing errorContext drops the path recorded by the failed strict pass so the lenient
        // pass can record its own.
        byteReader.errorContext = null;
        // The lenient pass is not retried; whatever it returns or throws reaches the caller.
        return StreamProtocol.readStreams(byteReader, false);
    }

    /**
     * Reads the entry list through StreamEntryParser, then requires the body to be used up
     * exactly. Lenient mode stops there; strict mode also takes the streamId from each of the four
     * descriptor kinds and rejects the list if any id repeats or any entry is of another kind.
     */
    public static final SymbolInfoList readStreams(BufferReader byteReader, boolean strict) {
        ValueHolder holder = new ValueHolder();
        String previousPath = byteReader.fieldPath;
        byteReader.fieldPath = "streamList";
        ArrayList streams;
        try {
            // The first argument is the path for the first entry's id; the parser is handed the
            // strict flag, this reader and a shared ValueHolder.
            streams = byteReader.readList("streamList[0].streamId", new StreamEntryParser(holder, byteReader, strict));
        } catch (Exception ex) {
            if (byteReader.errorContext == null) {
                byteReader.errorContext = "streamList";
            }
            throw ex;
        } finally {
            byteReader.fieldPath = previousPath;
        }
        // Bytes left after the list mean the body is longer than its entries, so this is reported
        // and null is returned instead of a partial list.
        if (byteReader.remaining() != 0) {
            ErrorReporter.report(ValueText.format(byteReader.remaining(), "Unexpected trailing V2 body bytes. remaining="));
            return null;
        }
        if (!strict) {
            return new SymbolInfoList(streams);
        }
        ArrayList streamIds = new ArrayList<>(CollectionSizeMapper.capacityFor(streams, 10));
        for (SegmentInfo descriptor : (ArrayList<SegmentInfo>) streams) {
            int streamId;
            if (descriptor instanceof RectInfo) {
                RectInfo image = (RectInfo) descriptor;
                streamId = image.streamId;
            } else if (descriptor instanceof ShortValue) {
                ShortValue source = (ShortValue) descriptor;
                streamId = source.streamId;
            } else if (descriptor instanceof SymbolInfo) {
                SymbolInfo agent = (SymbolInfo) descriptor;
                streamId = agent.streamId;
            } else if (descriptor instanceof ByteValue) {
                ByteValue layer = (ByteValue) descriptor;
                streamId = layer.streamId;
            } else {
                JsonErrorHelper.reportInvalid();
                return null;
            }
            streamIds.add(Integer.valueOf(streamId));
        }
        // Counts occurrences of each streamId and keeps those seen more than once; for ids [1, 2,
        // 2] the counts are {1=1, 2=2}, so 2 is reported as a duplicate and null returned.
        Map countsById = GroupCounter.countById(new StreamIdSource(streamIds));
        LinkedHashMap duplicateSources = new LinkedHashMap();
        for (Map.Entry matchingSources : (Set<Map.Entry>) countsById.entrySet()) {
            int refs = ((Number) matchingSources.getValue()).intValue();
            if (refs > 1) {
                duplicateSources.put(matchingSources.getKey(), matchingSources.getValue());
            }
        }
        Collection duplicateIds = duplicateSources.keySet();
        if (!duplicateIds.isEmpty()) {
            JsonErrorHelper.reportDuplicates(duplicateIds, "Duplicate V2 streamId(s) in stream description: ");
            return null;
        }
        return new SymbolInfoList(streams);
    }

    /**
     * Reads an unsigned 32-bit value and narrows it to int, throwing with the field name for
     * anything above 2147483647. A sample rate of 48000 passes unchanged, while 2147483648 is
     * rejected instead of wrapping to a negative int.
     */
    public static final int readIntField(BufferReader byteReader, String fieldName) {
        long v = byteReader.readUint32();
        if (v > Integer.MAX_VALUE) {
            throw new IllegalStateException(fieldName + " value exceeds supported Int range: " + v);
        }
        return (int) v;
    }

    /**
     * Reads the video fields that follow an entry's id and type, in the order writeStreams writes
     * them: label string, sensorId and sensorIndex as one byte each, the enabled flag, width and
     * height capped to int, then the two bitrate limits.
     */
    public static final SymbolInfo readVideoStream(BufferReader byteReader, String context, int streamId, int schemaId) {
        String labelPath = context.concat(".label");
        String previousPath = byteReader.fieldPath;
        byteReader.fieldPath = labelPath;
        String label;
        try {
            label = byteReader.readString();
        } catch (Exception ex) {
            if (byteReader.errorContext == null) {
                byteReader.errorContext = labelPath;
            }
            throw ex;
        } finally {
            byteReader.fieldPath = previousPath;
        }
        String sensorIdPath = context.concat(".sensorId");
        previousPath = byteReader.fieldPath;
        byteReader.fieldPath = sensorIdPath;
        int sensorId;
        try {
            sensorId = byteReader.readUint8();
        } catch (Exception ex) {
            if (byteReader.errorContext == null) {
                byteReader.errorContext = sensorIdPath;
            }
            throw ex;
        } finally {
            byteReader.fieldPath = previousPath;
        }
        String sensorIndexPath = context.concat("");
        previousPath = byteReader.fieldPath;
        byteReader.fieldPath = sensorIndexPath;
        int sensorIndex;
        try {
            sensorIndex = byteReader.readUint8();
        } catch (Exception ex) {
            if (byteReader.errorContext == null) {
                byteReader.errorContext = sensorIndexPath;
            }
            throw ex;
        } finally {
            byteReader.fieldPath = previousPath;
        }
        String enabledPath = context.concat("");
        previousPath = byteReader.fieldPath;
        byteReader.fieldPath = enabledPath;
        boolean enabled;
        try {
            enabled = byteReader.readBoolean();
        } catch (Exception ex) {
            if (byteReader.errorContext == null) {
                byteReader.errorContext = enabledPath;
            }
            throw ex;
        } finally {
            byteReader.fieldPath = previousPath;
        }
        String widthPath = context.concat(".width");
        previousPath = byteReader.fieldPath;
        byteReader.fieldPath = widthPath;
        int width;
        try {
            width = StreamProtocol.readIntField(byteReader, "video width");
        } catch (Exception ex) {
            if (byteReader.errorContext == null) {
                byteReader.errorContext = widthPath;
            }
            throw ex;
        } finally {
            byteReader.fieldPath = previousPath;
        }
        String heightPath = context.concat(".height");
        previousPath = byteReader.fieldPath;
        byteReader.fieldPath = heightPath;
        int height;
        try {
            height = StreamProtocol.readIntField(byteReader, "video height");
        } catch (Exception ex) {
            if (byteReader.errorContext == null) {
                byteReader.errorContext = heightPath;
            }
            throw ex;
        } finally {
            byteReader.fieldPath = previousPath;
        }
        String bitrateMinPath = context.concat(".bitrateMin");
        previousPath = byteReader.fieldPath;
        byteReader.fieldPath = bitrateMinPath;
        long bitrateMin;
        try {
            // Bitrates skip the int range check and keep their full unsigned 32-bit range in a
            // long.
            bitrateMin = byteReader.readUint32();
        } catch (Exception ex) {
            if (byteReader.errorContext == null) {
                byteReader.errorContext = bitrateMinPath;
            }
            throw ex;
        } finally {
            byteReader.fieldPath = previousPath;
        }
        String bitrateMaxPath = context.concat(".bitrateMax");
        previousPath = byteReader.fieldPath;
        byteReader.fieldPath = bitrateMaxPath;
        long bitrateMax;
        try {
            bitrateMax = byteReader.readUint32();
        } catch (Exception ex) {
            if (byteReader.errorContext == null) {
                byteReader.errorContext = bitrateMaxPath;
            }
            throw ex;
        } finally {
            byteReader.fieldPath = previousPath;
        }
        return new SymbolInfo(streamId, schemaId, label, sensorId, sensorIndex, enabled, width, height, bitrateMin, bitrateMax);
    }

    /**
     * Writes the host type's wire value as an unsigned 32-bit int followed by the id string, the
     * order readHostInfo expects.
     */
    public static final void writeHostInfo(ByteWriter byteWriter, DeviceId hostInfo) {
        byteWriter.writeUInt32(hostInfo.hostType.getWireValue());
        byteWriter.writeString(hostInfo.id);
    }

    /**
     * Writes the entry count as a varint, then for each entry its id byte, its type as an unsigned
     * 32-bit int and the type-specific fields. The first entry with a type outside its allowed
     * set, or of an unknown kind, is reported and ends the write, with the count and earlier
     * entries already in the writer.
     */
    public static final void writeStreams(ByteWriter byteWriter, SymbolInfoList streams) {
        ArrayList list = streams.items;
        byteWriter.writeVInt(list.size());
        for (Object entry : list) {
            if (entry instanceof RectInfo) {
                RectInfo rectInfo = (RectInfo) entry;
                int streamType = rectInfo.streamType;
                if (!StreamProtocol.audioStreamTypes.contains(streamType)) {
                    ErrorReporter.reportError(ValueText.format(streamType, "Unsupported audio stream type: "));
                    return;
                }
                byteWriter.writeUInt8(rectInfo.streamId);
                byteWriter.writeUInt32(streamType);
                byteWriter.writeUInt8(rectInfo.format);
                byteWriter.writeUInt8(rectInfo.channels);
                byteWriter.writeUInt32(rectInfo.sampleRate);
                byteWriter.writeUInt8(rectInfo.direction);
            } else if (entry instanceof ShortValue) {
                ShortValue shortValue = (ShortValue) entry;
                int streamType = shortValue.streamType;
                // Unknown-audio entries need a type that is neither a known audio type nor in the
                // video range: type 5 is accepted, while 2 or 40 is rejected.
                if (StreamProtocol.audioStreamTypes.contains(streamType) || streamType >= 32) {
                    ErrorReporter.reportError(ValueText.format(streamType, "Invalid unknown audio stream type: "));
                    return;
                }
                byteWriter.writeUInt8(shortValue.streamId);
                byteWriter.writeUInt32(streamType);
                byteWriter.writeUInt8(shortValue.format);
                byteWriter.writeUInt8(shortValue.channels);
                byteWriter.writeUInt32(shortValue.sampleRate);
                byteWriter.writeUInt8(shortValue.direction);
            } else if (entry instanceof SymbolInfo) {
                SymbolInfo symbolInfo = (SymbolInfo) entry;
                int streamType = symbolInfo.streamType;
                if (!StreamProtocol.videoStreamTypes.contains(streamType)) {
                    ErrorReporter.reportError(ValueText.format(streamType, "Unsupported video stream type: "));
                    return;
                }
                // Video fields follow the order readVideoStream reads them.
                byteWriter.writeUInt8(symbolInfo.streamId);
                byteWriter.writeUInt32(streamType);
                byteWriter.writeString(symbolInfo.label);
                byteWriter.writeUInt8(symbolInfo.sensorId);
                byteWriter.writeUInt8(symbolInfo.sensorIndex);
                byteWriter.writeBool(symbolInfo.flag);
                byteWriter.writeUInt32(symbolInfo.width);
                byteWriter.writeUInt32(symbolInfo.height);
                byteWriter.writeUInt32(symbolInfo.bitrateMin);
                byteWriter.writeUInt32(symbolInfo.bitrateMax);
            } else if (entry instanceof ByteValue) {
                ByteValue byteValue = (ByteValue) entry;
                int streamType = byteValue.streamType;
                // Unknown-video entries need a type from 32 up that is not a known video type: 40
                // is accepted, while 33 or 5 is rejected.
                if (StreamProtocol.videoStreamTypes.contains(streamType) || streamType < 32) {
                    ErrorReporter.reportError(ValueText.format(streamType, "Invalid unknown video stream type: "));
                    return;
                }
                byteWriter.writeUInt8(byteValue.streamId);
                byteWriter.writeUInt32(streamType);
                byteWriter.writeString(byteValue.label);
                byteWriter.writeUInt8(byteValue.sensorId);
                byteWriter.writeUInt8(byteValue.sensorIndex);
                byteWriter.writeBool(byteValue.flag);
                byteWriter.writeUInt32(byteValue.width);
                byteWriter.writeUInt32(byteValue.height);
                byteWriter.writeUInt32(byteValue.bitrateMin);
                byteWriter.writeUInt32(byteValue.bitrateMax);
            } else {
                JsonErrorHelper.reportInvalid();
                return;
            }
        }
    }
}
