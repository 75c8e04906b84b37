/*
 * Turns raw stream packets into audio or video frames by finding the stream entry whose type and
 * StreamId match the packet, then reading the codec, timing and format flags from that entry's
 * string attributes. Audio timestamps are offset by the Pts of the first NVT4 stream. Video
 * timestamps are offset by TimeUtils.baseTimestamp. A video payload may start with a
 * variable-length DTS, which is followed by a key-frame byte. traverseViewParents walks a
 * TextView's parent chain only when an input connection exists and no hint text is set.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public abstract class StreamFrameUtils {

    public static void traverseViewParents(
            final EditorInfo info,
            final InputConnection connection,
            final TextView textView
    ) {
        // Returns at once when there is no connection or when a hint is already present.
        if (connection == null || info.hintText != null) {
            return;
        }
        ViewParent parent = textView.getParent();
        while (parent instanceof View) {
            parent = parent.getParent();
        }
    }

    public static final AudioFrame parseAudioFrame(
            final StreamPacket frame,
            final StreamDescription streamDesc
    ) {
        StreamInfo pst = null;
        // Only the first NVT4 stream is used, and it supplies the base Pts; without one, the base
        // is 0.
        for (final StreamInfo mst : streamDesc.streams) {
            if (ObjectUtils.areEqual(mst.type, "NVT4")) {
                pst = mst;
                break;
            }
        }
        StreamInfo ast = null;
        for (final StreamInfo mst : streamDesc.streams) {
            if (!ObjectUtils.areEqual(mst.type, "Audio")) {
                continue;
            }
            final String streamIdStr = mst.attributes.get("StreamId");
            // Integer.parseInt throws NumberFormatException for a StreamId that is not numeric.
            if (streamIdStr != null && Integer.parseInt(streamIdStr) == frame.streamId) {
                ast = mst;
                break;
            }
        }
        if (ast != null) {
            final Map<String, String> attrs = ast.attributes;
            final String codec = attrs.get("Codec");
            final AudioEncoding encoding =
                    codec != null ? switch (codec) {
                        case "aac" -> AudioEncoding.AAC;
                        case "pcm" -> AudioEncoding.PCM_S16LE;
                        case "pcmu" -> AudioEncoding.PCMU;
                        default -> AudioEncoding.UNKNOWN;
                    } : AudioEncoding.UNKNOWN;
            final Map<String, String> pstAttrs;
            // For example, Pts "1000" and frame.timestamp 40 give a timestamp of 1040.
            final long baseTimestamp = pst != null && (pstAttrs = pst.attributes) != null
                    && (pstAttrs.get("Pts") != null)
                    ? Long.parseLong(pstAttrs.get("Pts")) : 0;
            final long timestamp = baseTimestamp + frame.timestamp;
            final String sampleRateStr = attrs.get("Samplerate");
            // Falls back to 16000 Hz and one channel when the attributes are missing.
            final int sampleRate = sampleRateStr != null ? Integer.parseInt(sampleRateStr) : 16000;
            final String channelsStr = attrs.get("Channels");
            final int channels = channelsStr != null ? Integer.parseInt(channelsStr) : 1;
            return new AudioFrame(timestamp, encoding, sampleRate, channels, (byte[]) frame.payload);
        } else {
            // If ErrorReporter.fail returns, the caller receives null.
            ErrorReporter.fail("Cannot find the corresponding StreamId of the specified type in the file description information.");
            return null;
        }
    }

    public static final VideoFrame parseVideoFrame(
            final StreamPacket frame,
            final StreamDescription streamDesc
    ) {
        StreamInfo sst = null;
        for (final StreamInfo mst : streamDesc.streams) {
            if (ObjectUtils.areEqual(mst.type, "Video")) {
                final String streamIdStr = mst.attributes.get("StreamId");
                if (streamIdStr != null && Integer.parseInt(streamIdStr) == frame.streamId) {
                    sst = mst;
                    break;
                }
            }
        }
        if (sst != null) {
            final Map<String, String> attrs = sst.attributes;
            // A ContainDts value that is missing or cannot be parsed counts as false.
            final String containDtsStr = attrs.get("ContainDts");
            boolean containDts = false;
            if (containDtsStr != null) {
                Boolean value = StringUtils.parseBooleanOrNull(containDtsStr);
                if (value != null) {
                    containDts = value;
                }
            }

            Long dts = null;
            // Shared read position in the payload: the DTS reader advances it, and the key-frame
            // flag is then read from wherever it stopped.
            final IntCursor counter = new IntCursor();
            if (containDts) {
                final NullaryFunction readByte = new PathBuilder(counter, frame, 11);
                final ArrayList<Byte> lastReadResult = new ArrayList<>();
                // The DTS is stored as a variable-length value; a set high bit means more bytes follow.
                while (true) {
                    final Byte result = (Byte) readByte.invoke();
                    // A null byte means the data ran out; if failState returns, the DTS falls back
                    // to 0.
                    if (result == null) {
                        ErrorReporter.failState("End of stream reached");
                        dts = 0L;
                        break;
                    }
                    final byte b = result;
                    final int continuation = b & 0x80;
                    if (continuation == 0) {
                        lastReadResult.add((byte) (b & 0x7f));
                    } else {
                        lastReadResult.add(result);
                    }
                    // Bytes are collected until one has its high bit clear, and the list is then
                    // decoded; for example, 0x81 followed by 0x05 collects two bytes.
                    if (continuation == 128) {
                        continue;
                    }
                    dts = Buffers.decodeVarint(lastReadResult);
                    break;
                }
            }

            final byte[] payload = (byte[]) frame.payload;
            // The byte at the cursor is the key-frame flag, where 1 means a key frame, and the
            // cursor moves past it; an empty payload throws ArrayIndexOutOfBoundsException.
            final boolean isKeyFrame = payload[counter.position++] == 1;
            // The rest of the payload, from the cursor to the end, becomes the frame data.
            final byte[] olivePayload = ArrayUtils.copyRange(counter.position, payload.length, payload);
            final long timestamp = TimeUtils.baseTimestamp(streamDesc) + frame.timestamp;
            final String codec = attrs.get("Codec");
            // Only "h264" and "h265" are recognised, and anything else, including null, maps to
            // UNKNOWN.
            final CodecType codecType =
                    ObjectUtils.areEqual(codec, "h264") ? CodecType.H264 :
                            ObjectUtils.areEqual(codec, "h265") ? CodecType.H265 :
                                    CodecType.UNKNOWN;
            // ContainOsd is read as leniently as ContainDts and defaults to false.
            final String containOsdStr = attrs.get("ContainOsd");
            boolean containsOsd = false;
            if (containOsdStr != null) {
                Boolean value = StringUtils.parseBooleanOrNull(containOsdStr);
                if (value != null) {
                    containsOsd = value;
                }
            }

            return new VideoFrame(
                    isKeyFrame,
                    timestamp,
                    dts,
                    containsOsd,
                    codecType,
                    olivePayload
            );
        } else {
            ErrorReporter.fail("Cannot find the corresponding StreamId of the specified type in the file description information.");
            return null;
        }
    }
}
