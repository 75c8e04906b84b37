/*
 * Rebuilds one replay media file from chunks that arrive in order, then turns the complete bytes
 * into a list of ReplayFrame objects. readMedia delegates to parseMedia and calls reset whenever
 * parsing throws. parseMedia checks each chunk's bounds, pins the path and total length from the
 * first chunk, and requires every later chunk to match them and continue where the previous one
 * ended. It buffers the bytes in chunkBuffer and returns an empty list until every byte has
 * arrived. A complete file goes to the NVT4 parser when it starts with magicHeader and carries a
 * description that ends in three newlines. Otherwise it goes to the NVT3 parser, which first
 * checks the file path.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ReplayMediaReader {

    /**
     * The lower-cased fifth part of the file name must appear in this set before the fourth part
     * can supply a fixed timestamp.
     */
    public static final Set mediaExtensions = ArrayUtils.toSet(new String[]{"", "", "", ""});
    public static final byte[] magicHeader = {};
    /**
     * A video stream that declares a Codec attribute is rejected unless the value is in this set.
     */
    public static final Set videoCodecs = ArrayUtils.toSet(new String[]{"", ""});
    public static final Set audioCodecs = ArrayUtils.toSet(new String[]{"", "", ""});

    /**
     * The argument evaluates to 16384. The larger operand, 33554432, is also the largest total
     * length parseMedia accepts.
     */
    public final ByteGrid chunkBuffer = new ByteGrid(Math.min(16384, 33554432));
    /**
     * Non-null only while a file is being assembled. The first chunk sets it, and reset clears it.
     */
    public String mediaPath;
    public long totalLength;
    /**
     * Running sum of buffered chunk lengths, which is also the offset the next chunk must start
     * at.
     */
    public long bytesReceived;

    /**
     * An IllegalArgumentException is rethrown unchanged, and any other exception is wrapped in one
     * that names the chunk's path. In both cases the buffered state is discarded first, so the
     * next chunk must again start at offset zero.
     */
    public final List readMedia(MediaChunk chunk, int identifier) {
        try {
            return parseMedia(chunk, identifier);
        } catch (IllegalArgumentException e) {
            reset();
            throw e;
        } catch (Exception e) {
            reset();
            throw new IllegalArgumentException(StringConcat.concat("Malformed V2 replay media file ", chunk.mediaPath), e);
        }
    }

    /**
     * Returns null after reporting a rejected chunk or file, EmptyItems.INSTANCE while bytes are
     * still missing, and the parsed frames once the file is complete.
     */
    public final List parseMedia(MediaChunk chunk, int identifier) {
        long chunkTotalLength = chunk.totalLength;
        String mediaPath = chunk.mediaPath;
        long offset = chunk.offset;
        byte[] data = chunk.data;

        // The declared length must lie in [1, 2^32) and then must not exceed 33554432. For
        // example, 40000000 passes the first test and fails the second.
        if (chunkTotalLength < 1L || chunkTotalLength >= 4294967296L) {
            ErrorReporter.reportError(Diagnostics.format(chunkTotalLength, "Invalid V2 replay media length "));
            return null;
        }
        if (chunkTotalLength > 33554432L) {
            ErrorReporter.reportError(StringFormat.format(chunkTotalLength, "V2 replay media length ", " exceeds limit 33554432"));
            return null;
        }
        if (offset < 0L || offset >= 4294967296L) {
            ErrorReporter.reportError(Diagnostics.format(offset, "Invalid V2 replay media offset "));
            return null;
        }
        // These two checks keep offset plus chunk size within the declared length. With total 100
        // and offset 90, a 20-byte chunk is rejected because 20 > 10.
        if (offset > chunkTotalLength) {
            ErrorReporter.reportWarning("V2 replay media offset exceeds total length");
            return null;
        }
        if (data.length > chunkTotalLength - offset) {
            ErrorReporter.reportWarning("V2 replay media chunk exceeds total length");
            return null;
        }

        String existingPath = this.mediaPath;
        // The first chunk of a file must start at zero, and it sets the path and length that every
        // later chunk is compared against.
        if (existingPath == null) {
            if (offset != 0L) {
                ErrorReporter.reportWarning("The first V2 replay media chunk must start at offset zero");
                return null;
            }
            this.mediaPath = mediaPath;
            this.totalLength = chunkTotalLength;
        } else {
            if (!Equality.areEqual(mediaPath, existingPath)) {
                ErrorReporter.reportWarning("V2 replay media file changed before completion");
                return null;
            }
            if (chunk.totalLength != this.totalLength) {
                ErrorReporter.reportWarning("V2 replay media length changed before completion");
                return null;
            }
            // Chunks must be contiguous. After chunks of 16 and 16 bytes, the next offset must be
            // 32.
            if (offset != this.bytesReceived) {
                ErrorReporter.reportWarning("V2 replay media chunk is not contiguous");
                return null;
            }
        }

        // Append the chunk to the buffer's fixed-size blocks
        ByteGrid buffer = this.chunkBuffer;
        // Each pass fills the rest of the last block and adds a new block whenever size is an
        // exact multiple of blockSize. With blockSize 16384, size 16000 and a 1000-byte chunk, 384
        // bytes finish the current block and the remaining 616 start a new one.
        ArrayList bufferBlocks = (ArrayList) buffer.blocks;
        int blockSize = buffer.blockSize;
        int next;
        for (int start = 0; start < data.length; start = next) {
            int blockOffset = buffer.size % blockSize;
            if (blockOffset == 0) {
                bufferBlocks.add(new byte[blockSize]);
            }
            int count = Math.min(data.length - start, blockSize - blockOffset);
            byte[] block = (byte[]) ListUtils.last(bufferBlocks);
            next = start + count;
            ArrayUtils.copyInto(data, blockOffset, start, block, next);
            buffer.size += count;
        }
        this.bytesReceived += data.length;

        // Because every accepted chunk starts at bytesReceived and fits inside totalLength,
        // bytesReceived can never pass totalLength, so equality means the file is complete.
        if (this.bytesReceived != this.totalLength) {
            return EmptyItems.INSTANCE;
        }
        String completePath = this.mediaPath;
        if (completePath == null) {
            ErrorReporter.reportMissing("Required value was null.");
            return null;
        }

        // Flattens the blocks into one array. Only the last block is partly used, so count caps
        // each copy at the bytes still missing.
        int completeLength = buffer.size;
        byte[] completeData = new byte[completeLength];
        int copied = 0;
        for (byte[] block : (ArrayList<byte[]>) buffer.blocks) {
            int count = Math.min(block.length, completeLength - copied);
            ArrayUtils.copyIntoWithDefaults(block, copied, 0, completeData, count, 4);
            copied += count;
        }

        // NVT4: magic header followed by a text description that ends with three newlines
        MediaDescription mediaDescription = null;
        List streams = null;
        int payloadStart = 0;
        // The magic header is compared byte by byte only when the file is at least as long as the
        // header. A mismatch leaves mediaDescription null and sends the file to the NVT3 branch.
        if (completeLength >= magicHeader.length) {
            IndexProgression magicIndices = new IndexRange(0, magicHeader.length - 1, 1);
            boolean magicDiffers = false;
            if (!(magicIndices instanceof Collection) || !((Collection) magicIndices).isEmpty()) {
                Iterator iterator = magicIndices.iterator();
                while (true) {
                    IndexIterator indexIterator = (IndexIterator) iterator;
                    if (!indexIterator.hasNext) break;
                    int index = indexIterator.nextInt();
                    if (completeData[index] != magicHeader[index]) {
                        magicDiffers = true;
                        break;
                    }
                }
            }
            if (!magicDiffers) {
                // Counts consecutive newline bytes after the header. For bytes "a\n\n\nX", the
                // third newline sets payloadStart to the index of X.
                int newlineRun = 0;
                for (int pos = magicHeader.length; pos < completeLength; pos++) {
                    if (completeData[pos] == '\n') {
                        newlineRun++;
                    } else {
                        newlineRun = 0;
                    }
                    if (newlineRun == 3) {
                        payloadStart = pos + 1;
                        // The description text before payloadStart is split into blocks on blank
                        // lines, and each block describes one stream.
                        Iterable descriptionBlocks = StringUtils.split(
                                StringMatcher.decodeToString(ArrayUtils.copyOfRange(0, payloadStart, completeData)),
                                new String[]{"\n\n"}, 0, 6);
                        streams = new ArrayList();
                        for (Iterator blockIterator = descriptionBlocks.iterator(); blockIterator.hasNext(); ) {
                            String block = (String) blockIterator.next();
                            List lines = StringUtils.splitChars(block, new char[]{});
                            // The first line of a block is the stream kind. A block with a null or
                            // empty kind yields no stream.
                            String kind = (String) ListUtils.first(lines);
                            StreamDescription streamDescription = null;
                            if (kind != null) {
                                if (kind.length() <= 0) {
                                    kind = null;
                                }
                                if (kind != null) {
                                    List attrList = new ArrayList();
                                    for (Iterator lineIterator = ListUtils.drop(1, lines).iterator(); lineIterator.hasNext(); ) {
                                        String line = (String) lineIterator.next();
                                        LookupResult kv;
                                        int sep = StringUtils.indexOf(line, '=', 0, 6);
                                        // Splits each line at the '=' that indexOf returns. A line
                                        // with no separator, or one at position 0, is dropped. For
                                        // "Codec=a=b" the key is Codec and the value is "a=b".
                                        kv = sep <= 0 ? null : new LookupResult(line.substring(0, sep), line.substring(sep + 1));
                                        if (kv != null) attrList.add(kv);
                                    }
                                    Map attributes = MapUtils.toMap(attrList);
                                    // A block with no usable attributes yields no stream, so a
                                    // file with only kind lines fails the check below.
                                    if (attributes.isEmpty()) {
                                        attributes = null;
                                    }
                                    if (attributes != null) {
                                        streamDescription = new StreamDescription(kind, attributes);
                                    }
                                }
                            }
                            if (streamDescription != null) streams.add(streamDescription);
                        }
                        if (streams.isEmpty()) {
                            ErrorReporter.reportWarning("NVT4 description has no media information");
                            return null;
                        }
                        mediaDescription = new MediaDescription(payloadStart, streams);
                        // A Video stream without a Codec attribute passes. An Audio stream's codec
                        // must pass the audioCodecs check. Streams of any other kind are not
                        // checked.
                        for (Iterator streamIterator = streams.iterator(); streamIterator.hasNext(); ) {
                            StreamDescription stream = (StreamDescription) streamIterator.next();
                            String codec = (String) stream.attributes.get("Codec");
                            String kind = stream.kind;
                            if (Equality.areEqual(kind, "Video")) {
                                if (codec != null && !videoCodecs.contains(codec)) {
                                    ErrorReporter.reportError("Unsupported NVT4 video codec ".concat(codec));
                                    return null;
                                }
                                continue;
                            }
                            if (Equality.areEqual(kind, "Audio") && !ListUtils.contains(audioCodecs, codec)) {
                                ErrorReporter.reportError(StringConcat.concat("Unsupported NVT4 audio codec ", codec));
                                return null;
                            }
                        }
                        // Parsing stops at the first run of three newlines, so later newline runs
                        // belong to the payload.
                        break;
                    }
                }
                // The header matched but the three-newline terminator never appeared, so the file
                // is treated as truncated rather than as NVT3.
                if (mediaDescription == null) {
                    ErrorReporter.reportWarning("Truncated NVT4 description");
                    return null;
                }
            }
        }

        if (mediaDescription == null) {
            // NVT3 data is accepted only when the path passes this suffix check.
            if (!StringMatcher.endsWith(completePath, "", true)) {
                ErrorReporter.reportWarning("Unsupported V2 replay media container: ".concat(completePath));
                return null;
            }
            String afterSlash = StringUtils.replaceChar('/', completePath, completePath);
            String lower = StringUtils.replaceChar('\\', afterSlash, afterSlash).toLowerCase(Locale.ROOT);
            // The file timestamp comes from the lower-cased name taken from the path. It is added
            // to header timestamps for AAC frames and passed to decodeFrame for the others.
            long timestamp = TimestampParser.parse(lower);
            String unix = StringUtils.replaceChar('/', lower, lower);
            List parts = StringUtils.splitChars(StringUtils.replaceChar('\\', unix, unix), new char[]{});
            Integer fixedTs = null;
            nameCheck:
            if (parts.size() == 5 && ((String) parts.get(0)).length() == 13) {
                CharSequence firstPart = (CharSequence) parts.get(0);
                for (int index = 0; index < firstPart.length(); index++) {
                    if (!Character.isDigit(firstPart.charAt(index))) {
                        break nameCheck;
                    }
                }
                if (((String) parts.get(1)).length() != 16) {
                    break nameCheck;
                }
                CharSequence secondPart = (CharSequence) parts.get(1);
                for (int index = 0; index < secondPart.length(); index++) {
                    if (!Character.isLetterOrDigit(secondPart.charAt(index))) {
                        break nameCheck;
                    }
                }
                List thirdParts = StringUtils.splitChars((CharSequence) parts.get(2), new char[]{});
                if (thirdParts.size() != 2) {
                    break nameCheck;
                }
                for (Object thirdPart : thirdParts) {
                    String value = (String) thirdPart;
                    if (value.length() == 0) {
                        break nameCheck;
                    }
                    for (int index = 0; index < value.length(); index++) {
                        if (!Character.isDigit(value.charAt(index))) {
                            break nameCheck;
                        }
                    }
                }
                if (!mediaExtensions.contains(((String) parts.get(4)).toLowerCase(Locale.ROOT))) {
                    break nameCheck;
                }
                Integer legacyTimestamp = NumberParser.parseIntOrNull((String) parts.get(3));
                // The fourth part becomes fixedTs only when it parses to a value from 1 to 192000.
                // For example, "48000" is kept, while "0" and "200000" leave fixedTs null.
                if (legacyTimestamp != null && 1 <= legacyTimestamp.intValue() && legacyTimestamp.intValue() < 192001) {
                    fixedTs = legacyTimestamp;
                }
            }
            // Each accepted frame either advances the counter directly or passes it to ADTS
            // parsing.
            FrameCounter counter = new FrameCounter(100000, 2);
            List frames = new ArrayList();
            int pos = 0;
            while (pos < completeLength) {
                if (completeLength - pos < 4) {
                    ErrorReporter.reportWarning("Truncated NVT3 frame length");
                    return null;
                }
                // Each NVT3 frame starts with a 4-byte little-endian length. Bytes 10 00 00 00
                // give a 10-byte payload.
                int frameLength = (completeData[pos] & 0xFF) | ((completeData[pos + 1] & 0xFF) << 8)
                        | ((completeData[pos + 2] & 0xFF) << 16)
                        | ((completeData[pos + 3] & 0xFF) << 24);
                pos += 4;
                // A length with the top bit set is negative as an int and is rejected.
                if (frameLength < 0) {
                    ErrorReporter.reportError(StringFormat.format(frameLength, "Invalid NVT3 frame length "));
                    return null;
                }
                // A zero length is skipped. pos has already moved past the 4 length bytes, so the
                // loop continues with the next frame.
                if (frameLength == 0) continue;
                if (frameLength > completeLength - pos) {
                    ErrorReporter.reportWarning("Truncated NVT3 frame payload");
                    return null;
                }
                int frameEnd = frameLength + pos;
                FrameResult result = ColorStateCache.parse(ArrayUtils.copyOfRange(pos, frameEnd, completeData));
                byte[] body = result.body;
                ScanState header = result.header;
                MediaType2 mediaType = header.mediaType;
                Set allowed = ArrayUtils.toSet(new String[]{"VIDEO", "AUDIO"});
                Integer codecId = header.codecId;
                // Only VIDEO and AUDIO frames are emitted. Other types are skipped, but pos still
                // moves to frameEnd.
                if (allowed.contains(mediaType.name())) {
                    MediaFrame frame;
                    if (Equality.areEqual(mediaType.name(), "AUDIO")) {
                        // Without an explicit codec id, legacy headers select case 2 and others
                        // select case 0.
                        int codec = codecId != null ? codecId.intValue() : (header.legacy ? 2 : 0);
                        switch (codec) {
                            case 0: {
                                AdtsParseResult adts = SegmentCodec.parseAdts(body, counter, "");
                                // The AAC timestamp is the file timestamp plus the header
                                // timestamp. checkedAdd returns 0 instead of overflowing.
                                frame = new AacFrame(checkedAdd(timestamp, header.timestamp, ""), adts.channelCount);
                                break;
                            }
                            case 1: {
                                // The two PCM cases differ only in the third argument passed to
                                // validatePcm, 1 here and 2 below.
                                SegmentCodec.validatePcm(1, "", 1, body);
                                counter.advance();
                                frame = decodeFrame(result, timestamp, fixedTs);
                                break;
                            }
                            case 2: {
                                SegmentCodec.validatePcm(1, "", 2, body);
                                counter.advance();
                                frame = decodeFrame(result, timestamp, fixedTs);
                                break;
                            }
                            default:
                                UnknownFieldException.fail(codecId, "Unsupported NVT3 audio codec ");
                                return null;
                        }
                    } else {
                        counter.advance();
                        frame = decodeFrame(result, timestamp, fixedTs);
                    }
                    TimestampedFrame timedFrame = frame instanceof TimestampedFrame ? (TimestampedFrame) frame : null;
                    Long originalTimestamp;
                    long frameTimestamp;
                    // A frame's original timestamp, when present, takes precedence over its
                    // timestamp.
                    if (timedFrame != null && (originalTimestamp = timedFrame.originalTimestamp) != null) {
                        frameTimestamp = originalTimestamp;
                    } else {
                        frameTimestamp = frame.timestamp;
                    }
                    // NVT3 frames carry no stream byte, so -1 is passed as the raw stream id.
                    frames.add(wrapFrame(frame, -1, identifier, frameTimestamp, header.keyFrame));
                }
                pos = frameEnd;
            }
            // Clearing state after success lets the next chunk start a new file at offset zero.
            reset();
            return frames;
        }

        // Each NVT4 packet is one stream id byte, a VInt timestamp, a VInt size and then the
        // payload.
        FrameCounter counter = new FrameCounter(100000, 2);
        List frames = new ArrayList();
        int pos = payloadStart;
        while (pos < completeLength) {
            byte streamId = completeData[pos++];
            // readVInt returns the decoded value together with the position just after the VInt.
            LookupResult ts = readVInt(pos, completeData);
            LookupResult tsWrapped = ts;
            long tsValue = ((Number) tsWrapped.first).longValue();
            pos = ((Number) tsWrapped.second).intValue();
            LookupResult sz = readVInt(pos, completeData);
            LookupResult szWrapped = sz;
            long szValue = ((Number) szWrapped.first).longValue();
            pos = ((Number) szWrapped.second).intValue();
            // The size is checked against Integer.MAX_VALUE before the cast to int.
            if (szValue > 2147483647L) {
                ErrorReporter.reportWarning("NVT4 frame payload is too large");
                return null;
            }
            int frameLength = (int) szValue;
            if (frameLength > completeLength - pos) {
                ErrorReporter.reportWarning("Truncated NVT4 frame payload");
                return null;
            }
            // Masking keeps the stream id in 0 to 255, so a byte of -1 becomes 255.
            StreamPacket packet = new StreamPacket(tsValue, streamId & 0xFF,
                    ArrayUtils.copyOfRange(pos, pos + frameLength, completeData));
            pos += frameLength;

            StreamDescription streamDescription = null;
            for (Iterator streamIterator = streams.iterator(); streamIterator.hasNext(); ) {
                StreamDescription stream = (StreamDescription) streamIterator.next();
                String streamIdValue = (String) stream.attributes.get("StreamId");
                // Integer.parseInt throws on a non-numeric StreamId, and readMedia turns that into
                // an IllegalArgumentException.
                if (streamIdValue != null && Integer.parseInt(streamIdValue) == (streamId & 0xFF)) {
                    streamDescription = stream;
                    break;
                }
            }
            // Packets whose stream is unknown, or whose kind is neither Video nor Audio, are
            // dropped without output.
            String kind = streamDescription != null ? streamDescription.kind : null;
            if (Equality.areEqual(kind, "Video")) {
                counter.advance();
                long frameTimestamp = packet.timestamp;
                checkedAdd(DescriptionUtils.startOffset(mediaDescription), frameTimestamp, "");
                VideoSample sample = StreamFrameUtils.parseVideoFrame(packet, mediaDescription);
                Long offsetLong = sample.offset != null ? sample.offset.longValue() : null;
                Long replayTimestamp;
                // When the sample has an offset, the replay timestamp is a base value from a
                // matching stream's attribute plus that offset. The base is 0 when no stream or
                // attribute matches, so an offset of 40 gives 40.
                if (offsetLong != null) {
                    long offsetData = offsetLong.longValue();
                    StreamDescription videoStream = null;
                    for (Iterator videoIter = streams.iterator(); videoIter.hasNext(); ) {
                        StreamDescription stream = (StreamDescription) videoIter.next();
                        if (Equality.areEqual(stream.kind, "")) {
                            videoStream = stream;
                            break;
                        }
                    }
                    long baseTimestamp = 0L;
                    if (videoStream != null) {
                        Map attrs = videoStream.attributes;
                        if (attrs != null) {
                            String tsStr = (String) attrs.get("");
                            if (tsStr != null) {
                                baseTimestamp = Long.parseLong(tsStr);
                            }
                        }
                    }
                    replayTimestamp = checkedAdd(baseTimestamp, offsetData, "");
                } else {
                    replayTimestamp = null;
                }
                // Copies the sample but puts the resolved replay timestamp in place of its raw
                // offset.
                VideoSample resolvedSample = new VideoSample(sample.keyFrame, sample.timestamp,
                        replayTimestamp, sample.hidden, sample.codec, sample.codecData);
                MediaFrame frame = FrameFactory.makeVideoFrame(resolvedSample);

                int payloadStreamId = packet.streamId;
                StreamDescription payloadStream = null;
                for (Iterator payloadIter = streams.iterator(); payloadIter.hasNext(); ) {
                    StreamDescription stream = (StreamDescription) payloadIter.next();
                    String streamIdValue = (String) stream.attributes.get("StreamId");
                    if (streamIdValue == null) continue;
                    // parseIntRadix is used here, so a non-numeric StreamId skips that stream
                    // instead of throwing as in the earlier lookup.
                    Integer parsedId = NumberParser.parseIntRadix(10, streamIdValue);
                    if (parsedId != null && parsedId.intValue() == payloadStreamId) {
                        payloadStream = stream;
                        break;
                    }
                }
                String payloadType = null;
                if (payloadStream != null) {
                    Map attrs = payloadStream.attributes;
                    if (attrs != null) {
                        payloadType = (String) attrs.get("Codec");
                    }
                }
                if (payloadType != null) {
                    // When the stream declares a Codec, the frame must match one of two accepted
                    // pairs of codec name and frame class. Any other combination is rejected.
                    boolean mismatch = (!payloadType.equals("") || !(frame instanceof H264KeyFrame))
                            && (!payloadType.equals("") || !(frame instanceof H265Frame2));
                    if (mismatch) {
                        ErrorReporter.reportError("NVT4 video payload does not match declared codec " + payloadType);
                        return null;
                    }
                }
                Long frameOffset = resolvedSample.offset;
                // The replay timestamp, when set, is passed to wrapFrame in place of the frame's
                // own timestamp.
                long timestampPlaceholder = frameOffset != null ? frameOffset.longValue() : frame.timestamp;
                frames.add(wrapFrame(frame, packet.streamId, identifier, timestampPlaceholder, resolvedSample.keyFrame));

            } else if (Equality.areEqual(kind, "Audio")) {
                long frameTimestamp = packet.timestamp;
                checkedAdd(DescriptionUtils.startOffset(mediaDescription), frameTimestamp, "");

                AudioSample sample = StreamFrameUtils.parseAudioFrame(packet, mediaDescription);
                int sampleRate = sample.sampleRate;
                byte[] sampleData = (byte[]) sample.data;
                AudioEncoding encoding = (AudioEncoding) sample.encoding;
                MediaFrame frame;
                switch (encoding) {
                    case PCM_S16LE: {
                        // PCM_S16LE passes 2 and PCMU passes 1 as validatePcm's third argument,
                        // the same split as the two NVT3 PCM cases.
                        SegmentCodec.validatePcm(sampleRate, "", 2, sampleData);
                        counter.advance();
                        frame = FrameFactory.makeAudioFrame(sample);
                        break;
                    }
                    case PCMU: {
                        SegmentCodec.validatePcm(sampleRate, "", 1, sampleData);
                        counter.advance();
                        frame = FrameFactory.makeAudioFrame(sample);
                        break;
                    }
                    case AAC: {
                        AdtsParseResult adts = SegmentCodec.parseAdts(sampleData, counter, "");
                        frame = new AacFrame(sample.timestamp, adts.channelCount);
                        break;
                    }
                    default:
                        UnknownFieldException.fail(encoding, "Unsupported NVT4 audio codec ");
                        return null;
                }
                // Audio frames are always wrapped as non-key frames.
                frames.add(wrapFrame(frame, packet.streamId, identifier, frame.timestamp, false));
            }
        }
        reset();
        return frames;
    }

    /**
     * Clears every piece of shared assembly state, including the buffered blocks and the buffer
     * size.
     */
    public final void reset() {
        mediaPath = null;
        totalLength = 0L;
        bytesReceived = 0L;
        ByteGrid buffer = this.chunkBuffer;
        ((ArrayList) buffer.blocks).clear();
        buffer.size = 0;
    }

    /**
     * Returns null after a warning when decodeSample yields no frame.
     */
    public static MediaFrame decodeFrame(FrameResult result, Long baseTimestamp, Integer fixedTimestamp) {
        MediaFrame frame = SampleDecoder.decodeSample(result, baseTimestamp, fixedTimestamp, null, null, 48);
        if (frame != null) {
            return frame;
        }
        ErrorReporter.reportWarning("Unsupported or malformed NVT3 media frame");
        return null;
    }

    /**
     * Collects bytes until one has the top bit clear and leaves decoding to VarInts. For 0x85 0x01
     * it stops after two bytes and returns offset + 2. It returns null after nine continuation
     * bytes or when the data ends first.
     */
    public static LookupResult readVInt(int offset, byte[] data) {
        List bytes = new ArrayList(9);
        int pos = offset;
        while (pos < data.length) {
            byte b = data[pos++];
            bytes.add(Byte.valueOf(b));
            if ((b & 128) == 0) {
                Long decoded = VarInts.decode(bytes);
                return new LookupResult(decoded, pos);
            }
            if (bytes.size() >= 9) {
                ErrorReporter.reportWarning("NVT4 VInt exceeds Long range");
                return null;
            }
        }
        ErrorReporter.reportWarning("Truncated NVT4 VInt");
        return null;
    }

    /**
     * Maps the frame class to codec type 1, 2, 3, 32 or 33 and returns null for any other class.
     * The int after keyFrame is 1 for non-key frames and 0 for key frames.
     */
    public static ReplayFrame wrapFrame(MediaFrame frame, int rawStreamId, int streamId, long frameTimestamp, boolean keyFrame) {
        int codecType;
        if (frame instanceof AacFrame) {
            codecType = 1;
        } else if (frame instanceof PcmChunk) {
            codecType = 2;
        } else if (frame instanceof PcmuChunk) {
            codecType = 3;
        } else if (frame instanceof H264KeyFrame) {
            codecType = 32;
        } else if (frame instanceof H265Frame2) {
            codecType = 33;
        } else {
            ErrorReporter.reportWarning(StringConcat.concat("Unsupported replay AVFrame type ", ClassReflection.reflect(frame.getClass()).getSimpleName()));
            return null;
        }
        return new ReplayFrame(frame, rawStreamId, codecType, streamId, frameTimestamp,
                !keyFrame ? 1 : 0, keyFrame, null, ReplayFrameState.Assembled);
    }

    /**
     * Checks for overflow before adding. With a = Long.MAX_VALUE - 5 and b = 10, a exceeds
     * MAX_VALUE - 10, so the error is reported and 0 is returned.
     */
    public static long checkedAdd(long a, long b, String message) {
        if (b > 0L && a > Long.MAX_VALUE - b) {
            ErrorReporter.reportError(message.concat(" exceeds Long range"));
            return 0L;
        }
        if (b < 0L && a < Long.MIN_VALUE - b) {
            ErrorReporter.reportError(message.concat(" exceeds Long range"));
            return 0L;
        }
        return a + b;
    }
}
