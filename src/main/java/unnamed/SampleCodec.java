/*
 * Converts media samples to and from FrameResult, which pairs a ScanState header with a flat byte
 * body. encodeSample joins AAC frames or Annex B NAL units, or passes PCM and compressed audio
 * bytes through, and tags the header with type, timestamp, flags and an audio variant.
 * decodeSample reads that header to pick a parser and rebuild the matching sample type.
 * validateEventName checks an event name and records accepted names in a shared set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.Unit;

public abstract class SampleCodec {
    public static final FrameResult encodeSample(EncodedFrame sample) {
        ScanState scanState;
        byte[] sampleData;
        // The timestamp is reduced modulo 100,000,000 to fit an int, so 123,456,789,012 becomes
        // 56,789,012. A negative timestamp gives a negative remainder.
        int timestamp = (int) (sample.timestamp % 100_000_000L);
        if (sample instanceof AacFrames) {
            Iterable<AdtsFrame> adtsFrames = ((AacFrames) sample).frames;
            // Two passes are made over the frames. The first totals header and payload lengths for
            // the writer, and the second writes each header followed by its payload.
            int totalSize = 0;
            for (AdtsFrame adts : adtsFrames) {
                totalSize += adts.header.getLength() + adts.payload.length;
            }
            ByteArrayWriter output = new ByteArrayWriter(totalSize, 1);
            for (AdtsFrame frame : adtsFrames) {
                ByteArrayWriter.write$default(output, frame.header.toBytes(), 0, 0, 6);
                ByteArrayWriter.write$default(output, frame.payload, 0, 0, 6);
            }
            // The audio variants are 0 for AAC here, 1 for compressed audio and 2 for PCM, and the
            // last two are flagged raw. decodeSample maps each variant back to the same sample
            // type.
            scanState = new ScanState(MediaType2.AUDIO, timestamp, false, false, false, 0, 16);
            sampleData = output.toByteArray();
        } else if (sample instanceof PcmChunk) {
            scanState = new ScanState(MediaType2.AUDIO, timestamp, true, false, false, 2, 16);
            sampleData = ((PcmChunk) sample).data;
        } else if (sample instanceof CompressedAudioChunk) {
            scanState = new ScanState(MediaType2.AUDIO, timestamp, true, false, false, 1, 16);
            sampleData = ((CompressedAudioChunk) sample).data;
        } else if (sample instanceof H264KeyFrame) {
            H264KeyFrame keyFrame = (H264KeyFrame) sample;
            Iterable<NalUnit> nalUnits = keyFrame.nalUnits;
            boolean hasKeyNal = false;
            int totalSize = 0;
            for (NalUnit nal : nalUnits) {
                // The key flag is set when any unit is an SPS, PPS, VPS or IDR slice, and a single
                // such unit is enough.
                if (nal.isSps() || nal.isPps() || nal.isVps() || nal.header.type == NalUnitType.SLICE_IDR.getValue()) {
                    hasKeyNal = true;
                }
                totalSize += ((byte[]) nal.header.data).length + nal.payload.length;
            }
            ByteArrayWriter output2 = new ByteArrayWriter(totalSize, 1);
            for (NalUnit nal : nalUnits) {
                byte[] encodedNal = nal.encode(NalFormat.AnnexB);
                ByteArrayWriter.write$default(output2, encodedNal, 0, 0, 6);
            }
            // Video headers carry no variant, only the key flag and the frame's marker.
            scanState = new ScanState(MediaType2.VIDEO, timestamp, false, hasKeyNal, keyFrame.marker, null, 32);
            sampleData = output2.toByteArray();
        } else if (sample instanceof H265Frame2) {
            H265Frame2 frame2 = (H265Frame2) sample;
            Iterable<NalUnit> nalUnits2 = frame2.nalUnits;
            boolean hasKeyNal2 = false;
            int totalSize2 = 0;
            for (NalUnit nal2 : nalUnits2) {
                if (nal2.isSps() || nal2.isPps() || nal2.isVps() || nal2.header.type == NalUnitType.SLICE_IDR.getValue()) {
                    hasKeyNal2 = true;
                }
                totalSize2 += ((byte[]) nal2.header.data).length + nal2.payload.length;
            }
            ByteArrayWriter output3 = new ByteArrayWriter(totalSize2, 1);
            for (NalUnit nal2 : nalUnits2) {
                byte[] encodedNal2 = nal2.encode(NalFormat.AnnexB);
                ByteArrayWriter.write$default(output3, encodedNal2, 0, 0, 6);
            }
            scanState = new ScanState(MediaType2.VIDEO, timestamp, false, hasKeyNal2, frame2.marker, null, 32);
            sampleData = output3.toByteArray();
        } else {
            LogHelper.warn$default("The format is not supported.", 2, ClassReflection.of(sample.getClass()).getName(), null);
            scanState = null;
            sampleData = null;
        }
        // Unsupported sample types set both values to null, so the method returns null after
        // logging a warning.
        if (scanState == null || sampleData == null) {
            return null;
        }
        return new FrameResult(scanState, sampleData);
    }

    /**
     * flags masks the arguments. Bit 4 scales timeOffset by 1000, and bits 8, 16 and 32 discard
     * sampleRate, sampleSize and channels, so the defaults of 8000, 16 and 1 apply.
     */
    public static EncodedFrame decodeSample(FrameResult frame, Long timeOffset, Integer sampleRate, Integer sampleSize, Integer channels, int flags) {
        Integer channels2 = null;
        long timeScale = ((flags & 4) != 0) ? 1000L : 1L;
        Integer sampleRate2 = ((flags & 8) != 0) ? null : sampleRate;
        Integer sampleSize2 = ((flags & 16) != 0) ? null : sampleSize;
        if ((flags & 32) == 0) {
            channels2 = channels;
        }
        byte[] data = frame.body;
        ScanState header = frame.header;
        // A null offset counts as 0. With timeOffset 5 and header timestamp 250, flag bit 4 gives
        // 5 × 1000 + 250 = 5250, and without it the result is 5 + 250 = 255.
        long timestamp = (timeOffset == null ? 0L : timeOffset.longValue()) * timeScale + header.timestamp;
        switch (header.type) {
            case VIDEO: {
                // A null parse result is logged with the header encoded as JSON, and the method
                // returns null.
                ArrayList<NalUnit> parse2 = NalUnitParser.parse(data);
                if (parse2 == null) {
                    Log2.warn(MediaTag.class, "Unable to parse video data. ".concat(JsonFormat.DEFAULT.encodeToString((KSerializer) ScanState.Companion.serializer(), header)), null, 2);
                    return null;
                }
                // The codec is chosen from the first parsed unit only. H.264 builds an
                // H264KeyFrame and H.265 builds an H265Frame2, while anything else logs a warning
                // and returns null.
                if (parse2.get(0).header.codecType == CodecType.H264) {
                    return new H264KeyFrame(timestamp, parse2, header.marker, 4);
                }
                if (parse2.get(0).isH265()) {
                    return new H265Frame2(timestamp, parse2, header.marker, 4);
                }
                Log2.warn(MediaTag.class, "Unknown nal unit type.", null, 2);
                return null;
            }
            case AUDIO: {
                // A header with a variant is decoded by that variant: 0 parses AAC, 1 builds
                // compressed audio and 2 builds PCM. Any other value returns null without logging.
                Integer num = header.variant;
                if (num != null) {
                    int variant = num;
                    if (variant == 0) {
                        ArrayList<AdtsFrame> parse = AacParser.parse(data);
                        if (parse != null) {
                            return new AacFrames(timestamp, parse);
                        }
                        Log2.warn(MediaTag.class, "Unable to parse aac data. ".concat(JsonFormat.DEFAULT.encodeToString((KSerializer) ScanState.Companion.serializer(), header)), null, 2);
                        return null;
                    }
                    if (variant == 1) {
                        return new CompressedAudioChunk(timestamp, data, sampleRate2 == null ? 8000 : sampleRate2.intValue(), channels2 == null ? 1 : channels2.intValue(), sampleSize2 == null ? 16 : sampleSize2.intValue());
                    }
                    if (variant == 2) {
                        return new PcmChunk(timestamp, data, sampleRate2 == null ? 8000 : sampleRate2.intValue(), channels2 == null ? 1 : channels2.intValue(), sampleSize2 == null ? 16 : sampleSize2.intValue());
                    }
                    return null;
                }
                // Without a variant, the raw flag selects PCM; otherwise the data is parsed as
                // AAC.
                if (header.raw) {
                    return new PcmChunk(timestamp, data, sampleRate2 == null ? 8000 : sampleRate2.intValue(), channels2 == null ? 1 : channels2.intValue(), sampleSize2 == null ? 16 : sampleSize2.intValue());
                }
                ArrayList<AdtsFrame> parse = AacParser.parse(data);
                if (parse != null) {
                    return new AacFrames(timestamp, parse);
                }
                Log2.warn(MediaTag.class, "Unable to parse aac data. ".concat(JsonFormat.DEFAULT.encodeToString((KSerializer) ScanState.Companion.serializer(), header)), null, 2);
                return null;
            }
            default:
                Log2.warn(MediaTag.class, "Unsupported media type.", null, 2);
                return null;
        }
    }

    public static void validateEventName(final String name) {
        // Names of 1 to 40 characters pass. Other names are posted through HandlerPoster, and the
        // method returns without throwing.
        if (name.length() == 0 || name.length() > 40) {
            HandlerPoster.post(String.format(Locale.ROOT, "Identifier '%s' must be less than %d characters", Arrays.copyOf(new Object[]{name, 40}, 2)));
            return;
        }
        boolean contained;
        // The shared set is locked for each read and each write. The lock is released between
        // contains and add, so two threads may validate the same name, which does no harm because
        // adding a duplicate leaves the set unchanged.
        final HashSet<String> hashSet = EventRegistry.registeredNames;
        synchronized (hashSet) {
            contained = hashSet.contains(name);
            Unit unit = Unit.INSTANCE;
        }
        // Names that were already accepted skip the pattern check.
        if (contained) {
            return;
        }
        // The first character must be a letter, digit or underscore, and later characters may also
        // be spaces or hyphens. "my event-1" passes, while " event" and "-event" throw
        // EventNameException.
        Pattern compile = Pattern.compile("^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$");
        CharSequence input = name;
        if (!compile.matcher(input).matches()) {
            throw new EventNameException(String.format("Skipping event named '%s' due to illegal name - must be under 40 chars and alphanumeric, _, - or space, and not start with a space or hyphen.", Arrays.copyOf(new Object[]{name}, 1)));
        }
        synchronized (hashSet) {
            hashSet.add(name);
        }
    }
}
