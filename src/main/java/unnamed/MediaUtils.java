/*
 * Static helpers for media payloads and drawables. checkPayload checks that a payload divides
 * evenly into channels, parseAdtsFrames splits a run of ADTS frames into headers and raw data, and
 * getIntValue reads the value of four SegmentInfo subtypes. getDrawable tries getThemedDrawable
 * first and falls back to a plain Resources lookup. useThemeWrapper is shared by every call, and
 * once it is cleared the themed path is skipped from then on.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class MediaUtils {
    public static volatile boolean useThemeWrapper = true;

    /**
     * An empty payload is only reported and the method returns early, so channel count and
     * alignment are never checked for it.
     */
    public static final void checkPayload(int channelCount, String payloadName, int bytesPerSample, byte[] payload) {
        if (payload.length == 0) {
            ErrorReporter.report(payloadName.concat(" payload is empty"));
            return;
        }
        if (channelCount <= 0) {
            throw new IllegalArgumentException(("Invalid " + payloadName + " channel count " + channelCount).toString());
        }
        // The frame size is widened to long before multiplying. For example, 2 channels at 2 bytes
        // per sample give 4, so a 10-byte payload leaves remainder 2 and throws.
        if ((payload.length % (channelCount * ((long) bytesPerSample))) != 0) {
            throw new IllegalArgumentException((payloadName + " payload is not aligned to " + channelCount + " channel(s)").toString());
        }
    }

    public static Drawable getDrawable(Context appContext, Context context, int id, Resources.Theme theme) {
        try {
            if (useThemeWrapper) {
                return getThemedDrawable(context, id, theme);
            }
        } catch (NoClassDefFoundError e) {
            // Clearing the flag lets this call, and every later one, go to the resource lookup
            // below.
            useThemeWrapper = false;
        } catch (IllegalStateException e) {
            // A state error is rethrown when both contexts have the same package name; otherwise
            // the drawable is loaded straight from the given context.
            if (appContext.getPackageName().equals(context.getPackageName())) {
                throw e;
            }
            return context.getDrawable(id);
        } catch (Resources.NotFoundException e) {
            // fall back to the plain resource lookup below
        }
        Resources.Theme resolvedTheme = theme == null ? context.getTheme() : theme;
        Resources resources = context.getResources();
        ThreadLocal tempValue = ResourceValues.TEMP_VALUE;
        return resources.getDrawable(id, resolvedTheme);
    }

    public static final int getIntValue(SegmentInfo segmentInfo) {
        if (segmentInfo instanceof RectInfo) {
            return ((RectInfo) segmentInfo).value;
        }
        if (segmentInfo instanceof SymbolInfo) {
            return ((SymbolInfo) segmentInfo).value;
        }
        if (segmentInfo instanceof ShortValue) {
            return ((ShortValue) segmentInfo).value;
        }
        if (segmentInfo instanceof ByteValue) {
            return ((ByteValue) segmentInfo).value;
        }
        // Any other subtype goes to JsonErrorHelper.fail; 0 is returned only if that call comes
        // back.
        JsonErrorHelper.fail();
        return 0;
    }

    public static Drawable getThemedDrawable(Context context, int id, Resources.Theme theme) {
        Context themedContext = context;
        // Without a theme the original context is used; with one, a wrapper carries the theme and
        // the configuration of that theme's resources.
        if (theme != null) {
            ThemedContextWrapper themedContextWrapper = new ThemedContextWrapper(context);
            themedContextWrapper.theme = theme;
            themedContextWrapper.applyConfiguration(theme.getResources().getConfiguration());
            themedContext = themedContextWrapper;
        }
        return ColorStateCache.getDrawable(themedContext, id);
    }

    public static final AdtsParseResult parseAdtsFrames(byte[] payload, FrameCounter frameCounter, String codecName) {
        ArrayList frames = new ArrayList();
        int offset = 0;
        int size = payload.length;
        long payloadSize = 0L;
        // Frames are read back to back, and each pass consumes exactly one frame. Any malformed
        // input reports an error and returns null, never a partial result.
        while (offset < size) {
            if (payload.length - offset < 7) {
                ErrorReporter.report(StringFormat.format("Truncated ", codecName, " ADTS header"));
                return null;
            }
            // The sync word is twelve set bits: 0xFF in the first byte and 0xF in the high nibble
            // of the second.
            if (((payload[offset] & 255) == 255 ? 1 : 0) != 0) {
                int flagsIndex = offset + 1;
                if ((payload[flagsIndex] & 255) >>> 4 == 15) {
                    boolean protectionAbsent;
                    // The two layer bits must be zero. The low bit is protection_absent, which
                    // chooses a 7-byte header, or a 9-byte one that carries a CRC.
                    if ((payload[flagsIndex] >>> 1 & 3) != 0) {
                        ErrorReporter.report(StringFormat.format("Invalid ", codecName, " ADTS layer"));
                        return null;
                    }
                    protectionAbsent = (payload[flagsIndex] & 1) != 0;
                    int headerLength = protectionAbsent ? 7 : 9;
                    if (payload.length - offset < headerLength) {
                        ErrorReporter.report(StringFormat.format("Truncated ", codecName, " ADTS header"));
                        return null;
                    }
                    // frame_length is 13 bits spread over bytes 3 to 5 and includes the header.
                    // For example, byte3&3 = 0, byte4 = 0x10 and byte5 = 0x20 give 128 | 1 = 129.
                    int frameLength = (((payload[offset + 5] & 255) >>> 5) | ((payload[offset + 4] & 255) << 3) | ((payload[offset + 3] & 3) << 11));
                    if (frameLength <= headerLength) {
                        ErrorReporter.report(codecName.concat(" ADTS frame has no raw_data"));
                        return null;
                    }
                    if (frameLength > payload.length - offset) {
                        ErrorReporter.report(StringFormat.format("Truncated ", codecName, " ADTS frame"));
                        return null;
                    }
                    frameCounter.advance();
                    // Fixed header: ID, protection_absent, profile, sampling frequency index,
                    // private bit, the 3-bit channel configuration split across bytes 2 and 3,
                    // original/copy and home.
                    AdtsFixedHeader header = new AdtsFixedHeader((payload[flagsIndex] >>> 3) & 1, protectionAbsent ? 1 : 0, (payload[offset + 2] >>> 6) & 3, (payload[offset + 2] >>> 2) & 15, (payload[offset + 2] >>> 1) & 1, ((payload[offset + 3] >>> 6) & 3) | ((payload[offset + 2] & 1) << 2), (payload[offset + 3] >>> 5) & 1, (payload[offset + 3] >>> 4) & 1);
                    AdtsVariableHeader variableHeader = new AdtsVariableHeader((payload[offset + 3] >>> 3) & 1, (payload[offset + 3] >>> 2) & 1, frameLength, ((payload[offset + 5] & 31) << 6) | ((payload[offset + 6] >>> 2) & 63), payload[offset + 6] & 3);
                    byte[] crc = null;
                    if (!protectionAbsent) {
                        crc = ArrayUtils.copyRange(offset + 7, offset + 9, payload);
                    }
                    AdtsRawFrame adtsRawFrame = new AdtsRawFrame(header, variableHeader, crc);
                    int dataStart = offset + headerLength;
                    byte[] frameData = ArrayUtils.copyRange(dataStart, offset + frameLength, payload);
                    // payloadSize counts only raw data bytes; headers and CRCs are left out.
                    payloadSize += frameData.length;
                    frames.add(new AdtsFrame(adtsRawFrame, frameData));
                    offset += frameLength;
                    continue;
                }
            }
            ErrorReporter.report(StringFormat.format("Invalid ", codecName, " ADTS sync word"));
            return null;
        }
        // Empty input skips the loop and ends here with a report and null. On success, offset
        // equals the payload length.
        if (!frames.isEmpty()) {
            LogHelper.info(LogHelper.VERBOSE_INSTANCE, Log2.formatCount(frames.size(), codecName, " ADTS frames: "), null, 6);
            return new AdtsParseResult(frames, offset, payloadSize);
        }
        ErrorReporter.report(codecName.concat(" AAC payload has no ADTS frames"));
        return null;
    }
}
