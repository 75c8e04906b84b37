/*
 * Converts recorded media files into one output through a MixedMediaAdapter, with an
 * AudioSilencePadder in front of it for audio. The input can be MPEG transport stream files, files
 * of length-prefixed frames, or multi-stream files read through a file description. Each converter
 * sorts its input paths and walks them in order. Holders for the first video timestamp and the
 * video track live outside the per-file loop, so timing carries across file boundaries, and
 * finishMov is called after the files are processed. The class also uploads stored crash reports,
 * lazily builds one shared MediaEngine, maps picker filters to MIME patterns, and, as an instance,
 * implements several small interfaces; its kind field picks the configuration flag that get()
 * returns.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Instances differ only in kind. The Context constructor ignores its argument and sets kind 17,
 * which falls to get()'s default branch. The other interface methods ignore kind: apply passes its
 * argument through, flush does nothing, and transform, compute and merge throw.
 */
public final class MediaHelper implements ClassFilter, ByteTransformer, LoaderFactory, ActionHandler, CodecProvider, ListenerRegistrar, ValueSupplier, FrameTransform {

    /**
     * Fixed at construction and read only by get(). Values 18 to 21 pick numeric flags; any other
     * value, including 17 and the 1 to 4 and 22 of the shared instances, picks the Boolean flag.
     */
    public final int kind;

    public MediaHelper(Context context) {
        kind = 17;
    }

    public MediaHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Static, so every instance shares it. getInstance creates it on first use under the class
     * lock and returns the same object afterwards.
     */
    public static MediaEngine engine;
    public static final MediaHelper ONE;
    public static final MediaHelper TWO;
    public static final MediaHelper THREE;
    public static final MediaHelper FOUR;
    public static final MediaHelper EIGHTEEN;
    public static final MediaHelper NINETEEN;
    public static final MediaHelper TWENTY;
    public static final MediaHelper TWENTY_ONE;
    public static final MediaHelper TWENTY_TWO;

    static {
        // Built once when the class loads. Kinds 18 to 21 each make get() return a different
        // numeric flag; the others all return the Boolean default flag.
        ONE = new MediaHelper(1);

        TWO = new MediaHelper(2);

        THREE = new MediaHelper(3);

        FOUR = new MediaHelper(4);

        EIGHTEEN = new MediaHelper(18);

        NINETEEN = new MediaHelper(19);

        TWENTY = new MediaHelper(20);

        TWENTY_ONE = new MediaHelper(21);

        TWENTY_TWO = new MediaHelper(22);

    }

    /** Maps a picker filter name to the MIME type pattern it selects, or null for unknown names. */
    public static final String mimeTypeFor(String filter) {
        // Switching on a null String throws NullPointerException, so the null return applies only
        // to unknown non-null names. "dir" returns the marker "dir" rather than a MIME pattern.
        // "media" returns two patterns joined by a comma, so a caller expecting a single pattern
        // receives both.
        switch (filter) {
            case "custom":
                return "*/*";
            case "any":
                return "*/*";
            case "dir":
                return "dir";
            case "audio":
                return "audio/*";
            case "image":
                return "image/*";
            case "media":
                return "image/*,video/*";
            case "video":
                return "video/*";
            default:
                break;
        }
        return null;
    }

    /**
     * Demultiplexes transport stream files in PathComparator(0) order. PAT packets give the PMT
     * PIDs, PMT packets give the elementary PIDs, and payloads on those PIDs are gathered into
     * whole PES packets that are handed to flushPes. Flushing happens when the next
     * payload-unit-start packet on a PES PID arrives, or at end of file. Because the demux state
     * is rebuilt for each file, each file must carry its own PAT and PMT before its PES data is
     * kept. An empty list reports an argument error and returns before any adapter exists.
     */
    public static void parseTransportStreams(ServiceRouter serviceRouter, List list) {
        // A null list throws NullPointerException here, before the emptiness check runs.
        list.getClass();
        if (list.isEmpty()) {
            ErrorReporter.argumentError("input files is empty.");
            return;
        }
        // One adapter and one padder serve the whole run, so every file writes into the same
        // output. The holders below are shared by every file's ParserContext, so first-timestamp
        // and track state continue from one file to the next.
        MixedMediaAdapter mixedMediaAdapter = new MixedMediaAdapter(14, serviceRouter);
        AudioSilencePadder audioSilencePadder = new AudioSilencePadder(mixedMediaAdapter);
        ValueHolder2 parseKeyFrameOutputRef = new ValueHolder2(0);
        ValueHolder2 firstPtsRef = new ValueHolder2(0);
        ValueHolder2 arbitraryLoop = new ValueHolder2(0);
        ValueHolder2 h264PtsRef = new ValueHolder2(0);
        ValueHolder2 audioPtsRef = new ValueHolder2(0);
        CameraState cameraState = new CameraState();
        Holder pmtBufferCamera = new Holder();
        ValueHolder2 cameraCount = new ValueHolder2(0);
        Holder newsFeedCamera = new Holder();
        for (String streamPath : (List<String>) ListUtils.sortedWith(list, new PathComparator(0))) {
            ParserContext parserContext = new ParserContext(
                    cameraCount,
                    audioSilencePadder,
                    parseKeyFrameOutputRef,
                    audioPtsRef,
                    firstPtsRef,
                    arbitraryLoop,
                    h264PtsRef,
                    pmtBufferCamera,
                    newsFeedCamera,
                    mixedMediaAdapter,
                    cameraState
            );
            // Fresh for each file. Programs, elements, the pending PID and buffered bytes never
            // carry over between files, while the shared holders in ParserContext do.
            TsDemuxState tsDemuxState = new TsDemuxState();
            tsDemuxState.context = parserContext;
            tsDemuxState.pidStates = new LinkedHashMap<>();
            tsDemuxState.buffer = new PacketBuffer();
            PacketBuffer packetBuffer = (PacketBuffer) tsDemuxState.buffer;
            LinkedHashMap parserStates = (LinkedHashMap) tsDemuxState.pidStates;
            streamPath.getClass();
            // If opening fails, the error is logged and the loop moves on to the next path. The
            // other files are still converted.
            AdtsRawFrame parseKeyFrame = new AdtsRawFrame(streamPath, false);
            try {
                AdtsRawFrame.openForRead(parseKeyFrame);
            } catch (Exception e) {
                LogHelper.logError(new LazyErrorMessage(e, 14));
                continue;
            }
            // Transport packets are a fixed 188 bytes. The loop stops at the first read that
            // returns fewer bytes, so a trailing partial packet is ignored.
            byte[] bArr = new byte[188];
            packets:
            for (int l = parseKeyFrame.read(188, bArr); l == 188; l = parseKeyFrame.read(188, bArr)) {
                // A wrong sync byte (0x47) returns from the whole method. The remaining files are
                // not read; the file handle is closed and finishMov is called first.
                if (bArr[0] != 71) {
                    parseKeyFrame.closeHandle();
                    mixedMediaAdapter.finishMov();
                    ErrorReporter.argumentError("Unable to parse TS header. The SyncWord of the TS header must be 0x47.");
                    return;
                }
                byte headerFlags = bArr[1];
                // Bit 6 of byte 1 marks a payload-unit start and gives 1 or 0. The PAT and PMT
                // code reuse the same 0 or 1 as the index of the table id, so one leading byte is
                // skipped when a section starts in this packet.
                int payloadStart = (headerFlags >> 6 & 1) == 1 ? 1 : 0;
                // Reset to 8 for every packet. The PTS branch moves it to 13, and the DTS branch
                // reads its bytes relative to whatever value it then holds.
                int optionalOffset = 8;
                // 13-bit PID built from the low 5 bits of byte 1 and all of byte 2. For example,
                // bytes 0x41 0x00 give (0x01 << 8) | 0x00 = 256, and payloadStart is 1 because bit
                // 6 of 0x41 is set.
                int pid = (headerFlags & 0x1f) << 8 | bArr[2] & 0xff;
                byte controlByte = bArr[3];
                // Bits 4 and 5 of byte 3 give the adaptation control: 1 means payload only, 2
                // means adaptation field only, 3 means both, and 0 leaves bArr2 null so the packet
                // carries no data. The low nibble is the continuity counter, so byte 0x35 gives
                // control 3 and counter 5.
                int adaptationControl = controlByte >> 4 & 3;
                int continuityCounter = controlByte & 0xf;
                byte[] bArr2;
                if (adaptationControl != 1) {
                    if (adaptationControl != 2) {
                        if (adaptationControl == 3) {
                            // adaptation field followed by payload
                            int adaptationLength = bArr[4] & 0xff;
                            if (adaptationLength > 183) {
                                continue;
                            }
                            if (adaptationLength > 0) {
                                byte[] adaptation = new byte[adaptationLength];
                                int needed = adaptationLength;
                                if (adaptation.length < needed) {
                                    int grown = (adaptation.length + 7) * 5;
                                    int original = grown;
                                    if (grown < 0) {
                                        grown = 1073741823;
                                    }
                                    if (original < 0 && needed > grown) {
                                        ErrorReporter.stateError("ByteArrayBuffer can't grow that much");
                                        return;
                                    }
                                    adaptation = Arrays.copyOf(adaptation, Math.max(needed, grown));
                                }
                                ArrayCopy.copyRange(bArr, 0, 5, adaptation, 5 + adaptationLength);
                                AdaptationFieldParser.parse(Arrays.copyOf(adaptation, adaptationLength));
                            }
                            // The payload is whatever follows the header, the length byte and the
                            // adaptation field. With an adaptation length of 7, it is 183 - 7 =
                            // 176 bytes starting at index 5 + 7 = 12, which is why
                            // adaptationLength is advanced by 5 before the copy.
                            int payloadLength = 183 - adaptationLength;
                            byte[] buffer = new byte[payloadLength];
                            adaptationLength += 5;
                            int needed = payloadLength;
                            if (buffer.length < needed) {
                                int grown = (buffer.length + 7) * 5;
                                int capacity;
                                if (grown < 0) {
                                    capacity = 1073741823;
                                } else {
                                    capacity = grown;
                                }
                                if (grown < 0 && needed > capacity) {
                                    ErrorReporter.stateError("ByteArrayBuffer can't grow that much");
                                    return;
                                }
                                buffer = Arrays.copyOf(buffer, Math.max(needed, capacity));
                            }
                            ArrayCopy.copyRange(bArr, 0, adaptationLength, buffer, adaptationLength + payloadLength);
                            bArr2 = Arrays.copyOf(buffer, payloadLength);
                        } else {
                            bArr2 = null;
                        }
                    } else {
                        // adaptation field only
                        byte adaptationLength = bArr[4];
                        if (adaptationLength < 0) {
                            continue;
                        }
                        byte[] adaptation = new byte[adaptationLength];
                        int needed = adaptationLength;
                        if (adaptation.length < needed) {
                            int grown = (adaptation.length + 7) * 5;
                            int capacity;
                            if (grown < 0) {
                                capacity = 1073741823;
                            } else {
                                capacity = grown;
                            }
                            if (grown < 0 && needed > capacity) {
                                ErrorReporter.stateError("ByteArrayBuffer can't grow that much");
                                return;
                            }
                            adaptation = Arrays.copyOf(adaptation, Math.max(needed, capacity));
                        }
                        ArrayCopy.copyRange(bArr, 0, 5, adaptation, 5 + adaptationLength);
                        AdaptationFieldParser.parse(Arrays.copyOf(adaptation, adaptationLength));
                        bArr2 = null;
                    }
                } else {
                    // payload only
                    byte[] buffer = new byte[184];
                    int needed = 184;
                    if (buffer.length < needed) {
                        int grown = (buffer.length + 7) * 5;
                        int capacity;
                        if (grown < 0) {
                            capacity = 1073741823;
                        } else {
                            capacity = grown;
                        }
                        if (grown < 0 && needed > capacity) {
                            ErrorReporter.stateError("ByteArrayBuffer can't grow that much");
                            return;
                        }
                        buffer = Arrays.copyOf(buffer, Math.max(needed, capacity));
                    }
                    ArrayCopy.copyRange(bArr, 0, 4, buffer, 4 + 184);
                    bArr2 = Arrays.copyOf(buffer, 184);
                }
                // A PAT is parsed only when the whole section fits in this packet's payload.
                // Sections that run past it are skipped without any reassembly.
                if (pid == TableId.PAT.getValue()) {
                    if (bArr2 != null) {
                        if (bArr2.length < payloadStart + 8) {
                            continue;
                        }
                        byte tableId = bArr2[payloadStart];
                        // The 12-bit section length comes from the low nibble of the second byte
                        // and all of the third, and counts the bytes after the length field.
                        // sectionEnd is therefore the index just past the last CRC byte.
                        int sectionLength = (bArr2[payloadStart + 1] & 0xf) << 8 | bArr2[payloadStart + 2] & 0xff;
                        int headerEnd = payloadStart + 3;
                        byte streamIdHigh = bArr2[headerEnd];
                        byte streamIdLow = bArr2[payloadStart + 4];
                        byte version = bArr2[payloadStart + 5];
                        byte sectionNumber = bArr2[payloadStart + 6];
                        byte lastSectionNumber = bArr2[payloadStart + 7];
                        int sectionEnd = headerEnd + sectionLength;
                        // Fewer than 9 bytes cannot hold the 5 header bytes after the length and
                        // the 4 CRC bytes. A section that ends beyond the payload is also dropped.
                        if (sectionLength < 9 || sectionEnd > bArr2.length) {
                            continue;
                        }
                        byte crc0 = bArr2[sectionEnd - 4];
                        byte crc1 = bArr2[sectionEnd - 3];
                        byte crc2 = bArr2[sectionEnd - 2];
                        byte crc3 = bArr2[sectionEnd - 1];
                        ArrayList arrayList = new ArrayList<>();
                        // Program entries are 4 bytes each, lying between the header and the CRC.
                        // With sectionLength 17, until(0, 5) stepped by 4 yields offsets 0 and 4,
                        // so two entries. With sectionLength 9 the range is empty, and the check
                        // below skips the loop entirely.
                        StepRange range = FloatClamp.step(FloatClamp.until(0, sectionLength - 12), 4);
                        int offset = range.first;
                        int last = range.last;
                        int step = range.step;
                        if (step > 0 && offset <= last || step < 0 && last <= offset) {
                            while (true) {
                                int entry = payloadStart + 8 + offset;
                                // Program number 0 is not stored, so it adds no ProgramEntry.
                                if (((bArr2[entry] & 0xff) << 8 | bArr2[entry + 1] & 0xff) == 0) {
                                    // program 0 points to the network PID
                                    byte networkPidHigh = bArr2[entry + 2];
                                    byte networkPidLow = bArr2[entry + 3];
                                } else {
                                    // Any other program gives a 13-bit PMT PID. For example, bytes
                                    // 0xE1 0x00 give (0x01 << 8) | 0x00 = 256.
                                    Integer pmtPid = (bArr2[entry + 2] & 0x1f) << 8 | bArr2[entry + 3] & 0xff;
                                    arrayList.add(new ProgramEntry(pmtPid));
                                }
                                if (offset == last) {
                                    break;
                                }
                                offset += step;
                            }
                        }
                        // Each PAT replaces the whole list. A PAT with no usable entries leaves an
                        // empty list, so no later PID is matched as a PMT.
                        tsDemuxState.programs = arrayList;
                        Log2.debug("Parsed PAT.", 2, TsDemuxState.class);
                    }
                } else if (pid != TableId.CAT.getValue() && pid != TableId.TSDT.getValue() && pid != TableId.EIT_ST.getValue()
                        && pid != TableId.RST_ST.getValue() && pid != TableId.TDT_TOT_ST.getValue()) {
                    ArrayList arrayList2 = (ArrayList) tsDemuxState.programs;
                    pmt:
                    {
                        // Searches for a ProgramEntry whose programNumber equals this PID. If none
                        // matches, break pmt falls through to the elementary stream lookup below.
                        if (arrayList2 != null && !arrayList2.isEmpty()) {
                            Iterator it2 = arrayList2.iterator();
                            do {
                                if (!it2.hasNext()) {
                                    break pmt;
                                }
                            } while (((ProgramEntry) it2.next()).programNumber.intValue() != pid);
                            // A matching PID is logged as a PMT before its payload is checked, and
                            // this path always ends in continue. PMT PIDs therefore never reach
                            // the PES handling.
                            Log2.debug(MessageFormatter.wrap(pid, "Parsed PMT(PID: ", ")."), 2, TsDemuxState.class);
                            if (bArr2 != null) {
                                if (bArr2.length < payloadStart + 12) {
                                    continue;
                                }
                                byte tableId = bArr2[payloadStart];
                                int sectionLength = (bArr2[payloadStart + 1] & 0xf) << 8 | bArr2[payloadStart + 2] & 0xff;
                                byte programNumberHigh = bArr2[payloadStart + 3];
                                byte programNumberLow = bArr2[payloadStart + 4];
                                byte version = bArr2[payloadStart + 5];
                                byte sectionNumber = bArr2[payloadStart + 6];
                                byte lastSectionNumber = bArr2[payloadStart + 7];
                                byte pcrPidHigh = bArr2[payloadStart + 8];
                                byte pcrPidLow = bArr2[payloadStart + 9];
                                byte infoLengthHigh = bArr2[payloadStart + 10];
                                byte infoLengthLow = bArr2[payloadStart + 11];
                                int entriesStart = payloadStart + 12;
                                // Stream entries are read as fixed 5-byte records after the 12
                                // header bytes. For example, sectionLength 23 gives (23 - 10) / 5
                                // = 2 entries, at entriesStart and entriesStart + 5. The bounds
                                // check skips a PMT whose records would run past the payload.
                                int entryCount = (sectionLength - 10) / 5;
                                if (entryCount > 0 && entriesStart + entryCount * 5 > bArr2.length) {
                                    continue;
                                }
                                ArrayList arrayList3 = new ArrayList<>();
                                for (int index = 0; index < entryCount; index++) {
                                    int entryOffset = index * 5;
                                    byte streamType = bArr2[entriesStart + entryOffset];
                                    // 13-bit elementary PID from the low 5 bits of the record's
                                    // second byte and all of its third byte. The first byte is
                                    // kept as the stream type.
                                    int elementaryPid = (bArr2[payloadStart + 13 + entryOffset] & 0x1f) << 8
                                            | bArr2[payloadStart + 14 + entryOffset] & 0xff;
                                    byte esInfoLengthHigh = bArr2[payloadStart + 15 + entryOffset];
                                    byte esInfoLengthLow = bArr2[payloadStart + 16 + entryOffset];
                                    arrayList3.add(new ProgramElement(streamType & 0xff, elementaryPid));
                                }
                                // Each PMT replaces the whole element list, so only the PIDs of
                                // the most recently parsed PMT are collected.
                                tsDemuxState.elements = arrayList3;
                            }
                            continue;
                        }
                    }
                    // A PID that appears in no element list jumps straight to the next packet
                    // through continue packets.
                    ArrayList arrayList4 = (ArrayList) tsDemuxState.elements;
                    if (arrayList4 != null && !arrayList4.isEmpty()) {
                        Iterator it3 = arrayList4.iterator();
                        do {
                            if (!it3.hasNext()) {
                                continue packets;
                            }
                        } while (((ProgramElement) it3.next()).pid != pid);
                        if (bArr2 == null) {
                            continue;
                        }
                        Log2.debug(MessageFormatter.wrap(pid, "Parsed PES(PID: ", ")."), 2, TsDemuxState.class);
                        // A payload-unit-start packet opens a new PES packet. The packet buffered
                        // so far, which may belong to a different PID, is flushed first, so bytes
                        // from two PES packets are never mixed.
                        if (payloadStart != 0) {
                            // a new PES packet starts: emit the one collected so far
                            Number pendingPid = (Integer) tsDemuxState.currentPid;
                            if (pendingPid != null) {
                                int intValue2 = pendingPid.intValue();
                                PidState pidState = (PidState) parserStates.get(intValue2);
                                if (pidState != null) {
                                    // take(size) drains every buffered byte into the flushed
                                    // packet. The two Long fields of the stored PesData go along
                                    // with it, or null when that stream type had no PES header.
                                    byte[] a2 = packetBuffer.take(packetBuffer.size);
                                    PesData header = (PesData) pidState.router.delegate;
                                    tsDemuxState.flushPes(intValue2, a2, header != null ? (Long) header.target : null,
                                            header != null ? (Long) header.state : null);
                                    parserStates.remove(Integer.valueOf(intValue2));
                                    tsDemuxState.currentPid = null;
                                }
                            }
                            // The stream id is byte 3 of the PES payload, after the 3-byte start
                            // code prefix. Ids 188 to 191 and 240 to 249 map one to one, and 255
                            // is the directory. Otherwise 0xC0 (192 >> 5 = 6) and anything up to
                            // 223 is audio, 0xE0 (224 >> 4 = 14) up to 239 is video, 250 to 254 is
                            // reserved, and the rest is Unknown.
                            int i21 = bArr2[3] & 0xff;
                            StreamType.Companion.getClass();
                            StreamType streamType;
                            if (i21 != 255) {
                                switch (i21) {
                                    case 188:
                                        streamType = StreamType.ProgramStreamMap;
                                        break;
                                    case 189:
                                        streamType = StreamType.PrivateStream1;
                                        break;
                                    case 190:
                                        streamType = StreamType.PaddingStream;
                                        break;
                                    case 191:
                                        streamType = StreamType.PrivateStream2;
                                        break;
                                    default:
                                        switch (i21) {
                                            case 240:
                                                streamType = StreamType.ECMStream;
                                                break;
                                            case 241:
                                                streamType = StreamType.EMMStream;
                                                break;
                                            case 242:
                                                streamType = StreamType.DSMCCStream;
                                                break;
                                            case 243:
                                                streamType = StreamType.IEC13522Stream;
                                                break;
                                            case 244:
                                                streamType = StreamType.H222TypeA;
                                                break;
                                            case 245:
                                                streamType = StreamType.H222TypeB;
                                                break;
                                            case 246:
                                                streamType = StreamType.H222TypeC;
                                                break;
                                            case 247:
                                                streamType = StreamType.H222TypeD;
                                                break;
                                            case 248:
                                                streamType = StreamType.H222TypeE;
                                                break;
                                            case 249:
                                                streamType = StreamType.AncillaryStream;
                                                break;
                                            default:
                                                if (i21 >> 5 == 6) {
                                                    streamType = StreamType.AudioStream;
                                                } else if (i21 >> 4 == 14) {
                                                    streamType = StreamType.VideoStream;
                                                } else if (250 <= i21 && i21 < 255) {
                                                    streamType = StreamType.ReservedDataStream;
                                                } else {
                                                    streamType = StreamType.Unknown;
                                                }
                                                break;
                                        }
                                        break;
                                }
                            } else {
                                streamType = StreamType.ProgramStreamDirectory;
                            }
                            byte packetLengthHigh = bArr2[4];
                            byte packetLengthLow = bArr2[5];
                            PesData pesData;
                            // The stream types listed here are given no optional PES header:
                            // pesData stays null, and the data is taken from index 6 onward.
                            if (streamType != StreamType.ProgramStreamMap && streamType != StreamType.PaddingStream
                                    && streamType != StreamType.PrivateStream2 && streamType != StreamType.ECMStream
                                    && streamType != StreamType.EMMStream && streamType != StreamType.ProgramStreamDirectory
                                    && streamType != StreamType.DSMCCStream && streamType != StreamType.H222TypeE) {
                                byte markerBits = bArr2[6];
                                int ptsDtsFlags = bArr2[7] & 0xff;
                                // In byte 7, bit 7 flags a PTS and bit 6 flags a DTS. Byte 8 is
                                // passed to PesData as its first argument.
                                int z2 = (ptsDtsFlags >> 7 & 1) == 1 ? 1 : 0;
                                int z3;
                                if ((ptsDtsFlags >> 6 & 1) == 1) {
                                    z3 = 1;
                                } else {
                                    z3 = 0;
                                }
                                int i22 = bArr2[8] & 0xff;
                                Long pts;
                                if (z2 != 0) {
                                    // The 33-bit PTS is built from bytes 9 to 13 with their marker
                                    // bits dropped. For bytes 0x21 0x00 0x05 0x00 0x03: (0x21 >>
                                    // 1) & 7 = 0, 0x05 >> 1 = 2 shifted left 15 gives 65536, and
                                    // 0x03 >> 1 = 1, so the PTS is 65537.
                                    long ptsHigh = (long) ((bArr2[9] & 0xff) >> 1 & 7) << 30;
                                    long ptsBits = (bArr2[10] & 0xff) << 22 | ptsHigh | (bArr2[11] & 0xff) >> 1 << 15
                                            | (bArr2[12] & 0xff) << 7;
                                    optionalOffset = 13;
                                    pts = ptsBits | (bArr2[13] & 0xff) >> 1;
                                } else {
                                    pts = null;
                                }
                                Long dts;
                                if (z3 != 0) {
                                    // The DTS uses the same layout five bytes further on. With a
                                    // PTS present (offset 13) it reads bytes 14 to 17 and then
                                    // byte 18. Without a PTS (offset 8) it reads bytes 9 to 12 and
                                    // then byte 13.
                                    long dtsBits = (long) ((bArr2[optionalOffset + 1] & 0xff) >> 1 & 7) << 30
                                            | (bArr2[optionalOffset + 2] & 0xff) << 22
                                            | (bArr2[optionalOffset + 3] & 0xff) >> 1 << 15
                                            | (bArr2[optionalOffset + 4] & 0xff) << 7;
                                    optionalOffset += 5;
                                    dts = dtsBits | (0xff & bArr2[optionalOffset]) >> 1;
                                } else {
                                    dts = null;
                                }
                                pesData = new PesData(i22, pts, dts, 19);
                            } else {
                                pesData = null;
                            }
                            ServiceRouter pesInfo = new ServiceRouter(streamType, pesData);
                            int dataOffset;
                            if (pesData != null) {
                                // Without a PES header, the data starts at 6, just past the start
                                // code, the stream id and the two length bytes.
                                dataOffset = pesData.index + 9;
                            } else {
                                dataOffset = 6;
                            }
                            int dataLength = bArr2.length - dataOffset;
                            GrowableBuffer growableBuffer = new GrowableBuffer(dataLength, 1);
                            GrowableBuffer.append(growableBuffer, bArr2, dataOffset, 0, 4);
                            byte[] f = growableBuffer.toByteArray();
                            // Storing a PidState with this packet's counter starts continuity
                            // tracking for the PID. currentPid records whose PES packet the shared
                            // buffer is now collecting.
                            parserStates.put(pid, new PidState(continuityCounter, pesInfo));
                            PacketBuffer.append(packetBuffer, f);
                            tsDemuxState.currentPid = pid;
                            continue;
                        }
                        // Continuation packets are kept only while their PID has a PidState, which
                        // only a start packet creates. Packets that arrive before the first start,
                        // or after a counter error, are dropped.
                        PidState pidState2 = (PidState) parserStates.get(pid);
                        if (pidState2 != null) {
                            // The counter must equal the previous value plus one, modulo 16, so
                            // after 15 the expected value is 0. On a mismatch the PID's state is
                            // removed, and if it is the PID being collected its buffered bytes are
                            // discarded.
                            int i25 = (pidState2.continuityCounter + 1) % 16;
                            if (i25 != continuityCounter) {
                                LogHelper.logMessage(Log2.join("The expected ContinuityCounter is ", i25, continuityCounter, ", but the actual is "),
                                        6, null, null);
                                parserStates.remove(Integer.valueOf(pid));
                                if (Integer.valueOf(pid).equals(tsDemuxState.currentPid)) {
                                    packetBuffer.take(packetBuffer.size);
                                    tsDemuxState.currentPid = null;
                                }
                                continue;
                            }
                            pidState2.continuityCounter = continuityCounter;
                            // Continuation payloads are appended whole. Only start packets have
                            // their PES header stripped.
                            PacketBuffer.append(packetBuffer, bArr2);
                        }
                    }
                }
            }
            // No later start packet arrives for the last PES packet of a file, so it is flushed
            // here. Without this step it would be lost.
            Number pendingPid = (Integer) tsDemuxState.currentPid;
            if (pendingPid != null) {
                int intValue3 = pendingPid.intValue();
                PidState pidState3 = (PidState) parserStates.get(intValue3);
                if (pidState3 != null) {
                    byte[] a3 = packetBuffer.take(packetBuffer.size);
                    PesData header = (PesData) pidState3.router.delegate;
                    tsDemuxState.flushPes(intValue3, a3, header != null ? (Long) header.target : null,
                            header != null ? (Long) header.state : null);
                    parserStates.remove(Integer.valueOf(intValue3));
                    tsDemuxState.currentPid = null;
                }
            }
            // Each file's handle is closed before the next file opens. The shared adapter is
            // finished once, after the loop.
            parseKeyFrame.closeHandle();
        }
        mixedMediaAdapter.finishMov();
    }

    /**
     * Converts files of length-prefixed frames, read in MomentComparator(28) order, into the
     * shared adapter. Video samples set the first timestamp and, from the first key frame on, the
     * video track. Audio frames go to the padder, and PCM or mu-law chunks pass through a per-file
     * TypedHolder that is released when its file ends. An empty list reports an argument error and
     * returns.
     */
    public static void convertAudioFiles(ServiceRouter router, List files) {
        files.getClass();
        if (files.isEmpty()) {
            ErrorReporter.argumentError("input files is empty.");
            return;
        }

        MixedMediaAdapter mixedMediaAdapter = new MixedMediaAdapter(14, router);
        AudioSilencePadder audioSilencePadder = new AudioSilencePadder(mixedMediaAdapter);

        ValueHolder2 readH264KeyFrameRef = new ValueHolder2(0);
        ValueHolder2 firstPtsRef = new ValueHolder2(0);

        for (String audioPath : (List<String>) ListUtils.sortedWith(files, new MomentComparator(28))) {
            SdkBridge sdkBridge = new SdkBridge(audioPath);

            // A path is skipped when closeStream returns false.
            if (!sdkBridge.closeStream()) continue;

            // A timestamp derived from the path is passed to every decode call for this file.
            long timData = TimestampUtils.parseTimestamp(audioPath);
            FrameResult rawFrameResult = sdkBridge.readLengthPrefixedBytes();

            TypedHolder h264Holder = null;

            // A null result ends the file. FrameResult.EMPTY results are ignored, but reading
            // continues past them.
            while (rawFrameResult != null) {
                if (rawFrameResult != FrameResult.EMPTY) {
                    MediaSample mediaSample = SampleCodec.decode(rawFrameResult, timData, null, null, null, 56);
                    if (mediaSample != null) {
                        // Set once per run, from the first H.264 or H.265 sample, whether or not
                        // it is a key frame. Audio written before that receives a null first
                        // timestamp.
                        if (firstPtsRef.value == null && (mediaSample instanceof H264KeyFrame || mediaSample instanceof H265Frame2)) {
                            firstPtsRef.value = mediaSample.timestamp;
                        }

                        if (mediaSample instanceof H264KeyFrame) {
                            // The video track is created from the first sample that has a key
                            // frame. Video samples decoded before that are not written, because
                            // correctTimestamp needs the track.
                            if (readH264KeyFrameRef.value == null && ((H264KeyFrame) mediaSample).hasKeyFrame()) {
                                readH264KeyFrameRef.value = mixedMediaAdapter.wrapVideoFrame((EncodedFrame) mediaSample);
                            }
                            MediaTrack videoTrack = (MediaTrack) readH264KeyFrameRef.value;
                            if (videoTrack != null) {
                                mixedMediaAdapter.correctTimestamp(videoTrack, mediaSample);
                            }
                        } else if (mediaSample instanceof H265Frame2) {
                            if (readH264KeyFrameRef.value == null && ((H265Frame2) mediaSample).hasKeyFrame()) {
                                readH264KeyFrameRef.value = mixedMediaAdapter.wrapVideoFrame((EncodedFrame) mediaSample);
                            }
                            MediaTrack videoTrack = (MediaTrack) readH264KeyFrameRef.value;
                            if (videoTrack != null) {
                                mixedMediaAdapter.correctTimestamp(videoTrack, mediaSample);
                            }
                        } else if (mediaSample instanceof AudioFrame) {
                            // Passes the current track and first timestamp along with the frame;
                            // either one may still be null at this point.
                            audioSilencePadder.writeAudioFrame((AudioFrame) mediaSample, (MediaTrack) readH264KeyFrameRef.value, (Long) firstPtsRef.value);
                        } else if (mediaSample instanceof PcmChunk) {
                            // One holder per file, named and sized by the first PCM or mu-law
                            // chunk. Later chunks of either kind are appended to that same holder.
                            if (h264Holder == null) {
                                h264Holder = new TypedHolder("MP4ConvertNvt3AudioPCM",
                                        ((PcmChunk) mediaSample).sampleRate,
                                        new PcmFrameSink(audioSilencePadder, readH264KeyFrameRef, firstPtsRef, 0));
                            }

                            h264Holder.appendFrame((AudioChunk) mediaSample);
                        } else if (mediaSample instanceof MuLawChunk) {
                            if (h264Holder == null) {
                                h264Holder = new TypedHolder("MP4ConvertNvt3AudioPCMU",
                                        ((MuLawChunk) mediaSample).sampleRate,
                                        new PcmFrameSink(audioSilencePadder, readH264KeyFrameRef, firstPtsRef, 1));
                            }

                            h264Holder.appendFrame((AudioChunk) mediaSample);
                        }
                    }
                }
                rawFrameResult = sdkBridge.readLengthPrefixedBytes();
            }

            // Releases the holder's codec at the end of each file, before the stream handle is
            // closed.
            if (h264Holder != null) {
                ((MessagingEngine) h264Holder.secondary).releaseCodec();
            }

            ((AdtsRawFrame) sdkBridge.target).closeHandle();
        }

        // Called once after all files, even when every file was skipped.
        mixedMediaAdapter.finishMov();
    }

    /**
     * Runs only when MapParcelHelper.isRestricted is false. It reads every crash file that passes
     * CrashFileFilter(6), keeps the valid reports, sorts them, and sends up to five under the key
     * "crash_reports".
     */
    public static void uploadCrashReports() {
        if (!MapParcelHelper.isRestricted()) {
            File directory = CrashStorage.crashDirectory();

            File[] fileList;
            // A missing directory, or a listing that returns null, becomes an empty array, so
            // nothing below needs a null check.
            if (directory == null) {
                fileList = new File[0];
            } else {
                File[] files = directory.listFiles(new CrashFileFilter(6));
                if (files == null) {
                    files = new File[0];
                }
                fileList = files;
            }

            // One CrashReport per file, in listing order. They are validated and sorted only after
            // all files are read.
            ArrayList reports = new ArrayList<>(fileList.length);
            for (File file : fileList) {
                reports.add(CrashReportReader.read(file));
            }

            ArrayList filtered = new ArrayList<>();
            for (Object obj : reports) {
                if (((CrashReport) obj).isValid()) {
                    filtered.add(obj);
                }
            }

            List sorted = ListUtils.sortedWith(filtered, new CrashReportComparator(4));

            // at most the five first reports are sent
            JSONArray crashArray = new JSONArray();
            // With 7 valid reports, until(0, min(7, 5)) yields indices 0 to 4. With none, the
            // range is empty and an empty array is still sent.
            Iterator iterator = FloatClamp.until(0, Math.min(sorted.size(), 5)).iterator();
            while (true) {
                RangeIterator rangeIterator = (RangeIterator) iterator;
                if (!rangeIterator.hasMore) {
                    break;
                }
                crashArray.put(sorted.get(rangeIterator.nextInt()));
            }

            // The callback receives the whole sorted list, including reports beyond the first five
            // that were not put in the array.
            CrashStorage.send("crash_reports", crashArray, new CrashUploadCallback(1, sorted));
        }
    }

    /**
     * Converts multi-stream files containing the video stream videoStreamId and its linked audio
     * stream into the shared adapter. Files are filtered by size and sorted with
     * MomentComparator(29). The audio stream is found from the video's RefAudioMic attribute
     * through the audio's MicId attribute. Cancellation is checked before each file and each
     * frame. Any throwable, including CancelledException, still releases the audio codec, closes
     * the file and finishes the adapter before it is rethrown.
     */
    public static void convertNvt4Files(ServiceRouter router, List files, int videoStreamId, KeyProvider cancelled) throws CancelledException {
        LogHelper companion = LogHelper.VERBOSE_INSTANCE;

        files.getClass();
        if (files.isEmpty()) {
            ErrorReporter.argumentError("input files is empty.");
            return;
        }

        MixedMediaAdapter mixedMediaAdapter = new MixedMediaAdapter(10, router);
        AudioSilencePadder audioSilencePadder = new AudioSilencePadder(mixedMediaAdapter);

        ValueHolder2 readH264KeyFrameRef = new ValueHolder2(0);
        ValueHolder2 firstPtsRef = new ValueHolder2(0);

        try {

            // Checked once before the file list is built, and again for each file and each frame
            // below.
            throwIfCancelled(cancelled);

            ArrayList fileList = new ArrayList<>();

            for (Object obj : files) {
                String path = (String) obj;
                throwIfCancelled(cancelled);

                path.getClass();
                Object resObject;

                // Keeps only files strictly larger than SizeLimits.maxBytes. File.length returns 0
                // for a missing path, so such a path is logged as ignored.
                if (new File(path).length() > SizeLimits.maxBytes) {
                    resObject = path;
                } else {
                    LogHelper.logMessage("Ignored file in invalid format: " + path + ".", 6, null, null);
                    resObject = null;
                }

                if (resObject != null)
                    fileList.add(resObject);
            }

            List sortedFiles = ListUtils.sortedWith(fileList, new MomentComparator(29));

            for (Object obj : sortedFiles) {
                String path = (String) obj;
                throwIfCancelled(cancelled);

                // rawADTSAACFrame2 is the file's audio converter. It stays null until the first
                // PCM or mu-law sample arrives.
                TypedHolder rawADTSAACFrame = new TypedHolder(path);
                TypedHolder rawADTSAACFrame2 = null;
                try {
                    throwIfCancelled(cancelled);
                    boolean openForRead;

                    // When opening fails, the error is logged and no frames are read. The file is
                    // still closed and logged as finished.
                    try {
                        AdtsRawFrame.openForRead((AdtsRawFrame) rawADTSAACFrame.primary);
                        openForRead = true;
                    } catch (Exception e2) {
                        LogHelper.logError(new LazyErrorMessage(e2, 13));
                        openForRead = false;
                    }

                    if (openForRead) {
                        throwIfCancelled(cancelled);

                        FileDescription fileDescription = rawADTSAACFrame.readFileDescription();
                        Iterable streams = fileDescription.streams;

                        StreamInfo videoStream = null;
                        // The first Video stream whose StreamId equals videoStreamId is chosen. A
                        // StreamId that is not numeric makes parseInt throw NumberFormatException,
                        // which takes the cleanup path.
                        for (Iterator it = streams.iterator(); it.hasNext(); ) {
                            StreamInfo candidate = (StreamInfo) it.next();
                            if (!ObjectUtils.areEqual(candidate.type, "Video")) {
                                continue;
                            }
                            String streamIdStr = (String) candidate.attributes.get("StreamId");
                            if (streamIdStr != null && Integer.parseInt(streamIdStr) == videoStreamId) {
                                videoStream = candidate;
                                break;
                            }
                        }

                        Integer micId = null;

                        if (videoStream != null) {
                            // RefAudioMic links the video stream to a microphone id. Without that
                            // attribute there is no audio stream and no audio PID.
                            String refAudioMicStr = (String) videoStream.attributes.get("RefAudioMic");

                            if (refAudioMicStr != null) {
                                micId = Integer.parseInt(refAudioMicStr);
                            }
                        }

                        StreamInfo audioStream = null;

                        if (micId != null) {
                            // The audio stream is the first Audio entry whose MicId matches. Its
                            // StreamId, when present, becomes the PID that audio packets are
                            // matched against.
                            for (Iterator iterator2 = streams.iterator(); iterator2.hasNext(); ) {
                                StreamInfo next = (StreamInfo) iterator2.next();
                                if (ObjectUtils.areEqual(next.type, "Audio")) {
                                    String str = (String) next.attributes.get("MicId");
                                    if (str != null && Integer.parseInt(str) == micId.intValue()) {
                                        audioStream = next;
                                        break;
                                    }
                                }
                            }
                        }

                        Integer audioRefId = null;

                        Map attributes;
                        String audioSteamIdStr;
                        if (audioStream != null && (attributes = audioStream.attributes) != null
                                && (audioSteamIdStr = (String) attributes.get("StreamId")) != null) {
                            audioRefId = Integer.parseInt(audioSteamIdStr);
                        }

                        StringBuilder sb = new StringBuilder("streamId: v:");
                        sb.append(videoStreamId).append(", refMic:").append(micId).append(", a:").append(audioRefId);

                        LogHelper.log(companion, sb.toString(), (String) null, 6);
                        StringBuilder sb2 = new StringBuilder("streamInfo: an:");
                        sb2.append(audioStream == null).append(", vn:").append(videoStream == null);
                        LogHelper.log(companion, sb2.toString(), (String) null, 6);

                        StringBuilder c = new StringBuilder("fileDescription: ");
                        c.append(fileDescription);

                        LogHelper.log(companion, c.toString(), (String) null, 6);

                        // With no matching video stream, no frames are read at all, so audio alone
                        // is never converted.
                        if (videoStream != null) {
                            while (true) {

                                throwIfCancelled(cancelled);

                                TransportPacket transportPacket = rawADTSAACFrame.readFrame();

                                if (transportPacket == null) {
                                    break;
                                }

                                MediaSample mediaSample;

                                int packetPid = transportPacket.pid;
                                // Packets are routed by PID. A PID that is neither the video id
                                // nor the audio id gives a null sample, which no instanceof branch
                                // below accepts.
                                if (packetPid == videoStreamId) {
                                    mediaSample = FrameFactory.videoSample(StreamFrameUtils.parseVideoFrame(transportPacket, fileDescription));
                                } else if (audioRefId != null && audioRefId.intValue() == packetPid) {
                                    mediaSample = FrameFactory.audioSample(StreamFrameUtils.parseAudioFrame(transportPacket, fileDescription));
                                } else {
                                    mediaSample = null;
                                }

                                // The first timestamp is assigned inside the log call. Removing
                                // the log statement would also remove the assignment.
                                if (firstPtsRef.value == null && (mediaSample instanceof H264KeyFrame || mediaSample instanceof H265Frame2)) {
                                    LogHelper.log(companion, "First video frame pts: "
                                            + String.valueOf(firstPtsRef.value = Long.valueOf(((EncodedFrame) mediaSample).timestamp)),
                                            (String) null, 6);
                                }

                                if (mediaSample instanceof H264KeyFrame) {
                                    // Same key-frame gating as in convertAudioFiles: video before
                                    // the first key frame is not written.
                                    if (readH264KeyFrameRef.value == null && (((H264KeyFrame) mediaSample).hasKeyFrame())) {
                                        readH264KeyFrameRef.value = mixedMediaAdapter.wrapVideoFrame((EncodedFrame) mediaSample);
                                    }
                                    MediaTrack mediaTrackRef = (MediaTrack) readH264KeyFrameRef.value;
                                    if (mediaTrackRef != null) {
                                        mixedMediaAdapter.correctTimestamp(mediaTrackRef, mediaSample);
                                    }
                                } else if (mediaSample instanceof H265Frame2) {
                                    if (readH264KeyFrameRef.value == null && (((H265Frame2) mediaSample).hasKeyFrame())) {
                                        readH264KeyFrameRef.value = mixedMediaAdapter.wrapVideoFrame((EncodedFrame) mediaSample);
                                    }
                                    MediaTrack mediaTrackRef = (MediaTrack) readH264KeyFrameRef.value;
                                    if (mediaTrackRef != null) {
                                        mixedMediaAdapter.correctTimestamp(mediaTrackRef, mediaSample);
                                    }
                                } else if (mediaSample instanceof AudioFrame) {
                                    audioSilencePadder.writeAudioFrame((AudioFrame) mediaSample, (MediaTrack) readH264KeyFrameRef.value, (Long) firstPtsRef.value);
                                } else if (mediaSample instanceof PcmChunk) {
                                    TypedHolder converter;
                                    // Created once per file from the first PCM or mu-law chunk.
                                    // Later chunks of either kind reuse it.
                                    if (rawADTSAACFrame2 == null) {
                                        converter = new TypedHolder(
                                                "MP4ConvertNvt4AudioPCM",
                                                ((PcmChunk) mediaSample).sampleRate,
                                                new PcmFrameSink(audioSilencePadder, readH264KeyFrameRef, firstPtsRef, 2)
                                        );
                                    } else {
                                        converter = rawADTSAACFrame2;
                                    }

                                    converter.appendFrame((AudioChunk) mediaSample);
                                    rawADTSAACFrame2 = converter;
                                } else if (mediaSample instanceof MuLawChunk) {
                                    TypedHolder converter;
                                    if (rawADTSAACFrame2 == null) {
                                        converter = new TypedHolder(
                                                "MP4ConvertNvt4AudioPCMU",
                                                ((MuLawChunk) mediaSample).sampleRate,
                                                new PcmFrameSink(audioSilencePadder, readH264KeyFrameRef, firstPtsRef, 3)
                                        );
                                    } else {
                                        converter = rawADTSAACFrame2;
                                    }

                                    converter.appendFrame((AudioChunk) mediaSample);
                                    rawADTSAACFrame2 = converter;
                                }
                            }
                        }
                    }
                } catch (Throwable th) {
                    // On failure the codec is released, the file closed, and the original
                    // throwable rethrown. If releasing throws, the file is still closed, and the
                    // release error is thrown instead.
                    if (rawADTSAACFrame2 != null) {
                        try {
                            ((MessagingEngine) rawADTSAACFrame2.secondary).releaseCodec();
                        } catch (Throwable releaseError) {
                            rawADTSAACFrame.close();
                            throw releaseError;
                        }
                    }
                    rawADTSAACFrame.close();
                    throw th;
                }

                // The normal path repeats the same order: release the codec, then close the file.
                if (rawADTSAACFrame2 != null) {
                    try {
                        ((MessagingEngine) rawADTSAACFrame2.secondary).releaseCodec();
                    } catch (Throwable releaseError) {
                        rawADTSAACFrame.close();
                        throw releaseError;
                    }
                }
                rawADTSAACFrame.close();
                LogHelper.log(companion, "Finished converting file: " + path, (String) null, 6);
            }
        } catch (Throwable th3) {
            // Finishes the output even on cancellation or error, so frames already written are
            // kept, and then rethrows.
            mixedMediaAdapter.finishMov();
            throw th3;
        }
        mixedMediaAdapter.finishMov();
    }

    public static final void throwIfCancelled(KeyProvider cancelled) throws CancelledException {
        // invoke must return a non-null Boolean; unboxing a null result throws
        // NullPointerException.
        if ((Boolean) cancelled.invoke()) {
            throw new CancelledException("NVT4 conversion cancelled.");
        }
    }

    /**
     * Returns the StreamId of every Video stream in the file's description, in description order.
     * Duplicates are kept, streams without a StreamId are skipped, and a non-numeric value throws
     * NumberFormatException. If argumentError returns for an empty path, the result is null.
     */
    public static ArrayList<Integer> parseVideoStreamIds(String filePath) {
        LogHelper.log(LogHelper.VERBOSE_INSTANCE, "parse video streamIds from ".concat(filePath),
                ClassRefs.of(MediaHelper.class).simpleName(), 2);

        if (filePath.length() == 0) {
            ErrorReporter.argumentError("input files is empty.");
            return null;
        }

        TypedHolder rawADTSAACFrame = new TypedHolder(filePath);
        ArrayList<Integer> out;

        try {

            boolean openForRead;

            try {
                AdtsRawFrame.openForRead((AdtsRawFrame) rawADTSAACFrame.primary);

                openForRead = true;
            } catch (Exception exception) {
                LogHelper.logError(new LazyErrorMessage(exception, 13));
                openForRead = false;
            }

            // An open failure is logged and then raised as IllegalStateException. The finally
            // block still closes the holder.
            if (!openForRead) {
                throw new IllegalStateException("Cannot open ".concat(filePath));
            }

            Iterable streamInfos = rawADTSAACFrame.readFileDescription().streams;

            ArrayList arrayList = new ArrayList<>();

            for (Object streamInfo : streamInfos) {
                if (ObjectUtils.areEqual(((StreamInfo) streamInfo).type, "Video")) {
                    arrayList.add(streamInfo);
                }
            }

            ArrayList<Integer> streamDataList = new ArrayList<>();

            for (Object streamInfo : arrayList) {

                String streamData = (String) ((StreamInfo) streamInfo).attributes.get("StreamId");

                Integer streamId = streamData == null ? null : Integer.parseInt(streamData);

                if (streamId != null) {
                    streamDataList.add(streamId);
                }
            }

            out = streamDataList;
        } finally {
            rawADTSAACFrame.close();
        }

        return out;
    }

    @Override
    public Object apply(Object frameData) {
        // The argument is only cast: null passes through, and a non-byte[] argument throws
        // ClassCastException.
        return (byte[]) frameData;
    }

    @Override
    public void flush() {
    }

    /**
     * Synchronized on the instance and, inside, on the class, so creation is single even across
     * the shared instances. The context is used only by the call that creates the engine; later
     * calls ignore it.
     */
    public synchronized MediaEngine getInstance(Context context) {
        if (context == null) {
            // A null context falls back to AppContext.current().
            context = AppContext.current();
        }

        synchronized (MediaHelper.class) {
            if (engine == null) {
                engine = new MediaEngine(context, AppContext.shared());
            }
            return engine;
        }
    }

    @Override
    public void handle(ActionHost host, LambdaBase lambda) {
        // The lambda must be a Handler3, or the cast throws ClassCastException. A null host throws
        // at host.getClass() before anything is registered.
        Handler3 handler = (Handler3) lambda;
        host.getClass();
        // Registers a new HttpInterceptCoroutine under ActionKey.PRIMARY on every call.
        host.registry.register(ActionKey.PRIMARY, new HttpInterceptCoroutine(handler, null, 6));
    }

    @Override
    public ResourceLoader createMessageCodec(LoaderRegistry registry) {
        // The registry is ignored, and a new loader is built on each call.
        return new SimpleResourceLoader(new ClassFilterAdapter(6), 0);
    }

    @Override
    public Object get() {
        // Kinds 18, 20 and 21 return Integer, 19 returns Long, and every other kind returns
        // Boolean, so callers must cast according to the kind they hold.
        switch (this.kind) {
            case 18: {
                List flags = FlagRegistry.flags;
                FlagProvider2.instance.get();
                // The Long flag (default 1000) is narrowed to int. Values outside the int range
                // wrap.
                return (int) ((Long) MeasurementConfig.instance.longFlag(69, "measurement.upload.max_error_events_per_day", 1000L).get())
                        .longValue();
            }
            case 19: {
                List flags = FlagRegistry.flags;
                FlagProvider2.instance.get();
                // Kept as a Long, with a default of 3600000.
                return (Long) MeasurementConfig.instance.longFlag(65, "measurement.upload.interval", 3600000L).get();
            }
            case 20: {
                List flags = FlagRegistry.flags;
                FlagProvider2.instance.get();
                // Default 27, narrowed to int the same way as kind 18.
                return (int) ((Long) MeasurementConfig.instance.longFlag(23, "measurement.upload.max_item_scoped_custom_parameters", 27L).get())
                        .longValue();
            }
            case 21: {
                List flags = FlagRegistry.flags;
                FlagProvider2.instance.get();
                // Default 3000, narrowed to int.
                return (int) ((Long) MeasurementConfig.instance.longFlag(30, "measurement.rb.attribution.notify_app_delay_millis", 3000L).get())
                        .longValue();
            }
            default: {
                List flags = FlagRegistry.flags;
                MeasurementFlags4 measurementFlags = (MeasurementFlags4) FlagHolder.instance.flagsHolder.flagsHolder;
                // Read from the static flag on MeasurementFlags4; the measurementFlags local is
                // not used for the lookup.
                return (Boolean) MeasurementFlags4.flag.get();
            }
        }
    }

    @Override
    public RouteState transform(RouteState routeState, ExecutionContext executionContext) {
        // Throwing null raises NullPointerException, so every call ends there without returning a
        // RouteState.
        throw null;
    }

    @Override
    public ParseState compute(ParseState parseState, ExecutionContext executionContext) {
        // Like transform, every call throws NullPointerException.
        throw null;
    }

    @Override
    public ParseState merge(ParseState parseState, ExecutionContext executionContext) {
        // Every call throws NullPointerException, the same as compute.
        throw null;
    }

}
