/*
 * encodePacket range-checks a StreamPacket's fields and lays them into a 24-byte big-endian header
 * ahead of the payload, using writeUInt32 for the 32-bit fields. The other methods fetch the app
 * files directory with one retry and build Component definitions through the StateCallback
 * builder.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;

public abstract class NvtpPackets {
    public static final byte[] MAGIC;

    /**
     * Writes the low 32 bits of unsignedInt big-endian into b[offset] to b[offset + 3]; for 258
     * that is 0, 0, 1, 2.
     */
    public static void writeUInt32(long unsignedInt, int offset, byte[] b) {
        b[offset] = (byte)((int) (255L & unsignedInt >>> 24));
        b[offset + 1] = (byte)((int) (255L & unsignedInt >>> 16));
        b[offset + 2] = (byte)((int) (255L & unsignedInt >>> 8));
        b[offset + 3] = (byte)((int) (255L & unsignedInt));
    }

    /**
     * Retries getFilesDir once after a 100 ms sleep. If it is still null, logs and returns null,
     * so callers must handle a null directory.
     */
    public static File getFilesDirSafe(Context ctx) {
        File dir = ctx.getFilesDir();
        if (dir == null) {
            SystemClock.sleep(100L);
            dir = ctx.getFilesDir();
            if (dir == null) {
               ErrorReporter.log("getFilesDir returned null twice.");  // 未获得存储目录 默认返回null

            }
        }

        return dir;
    }

    /**
     * Unlike createComponent, this declares a required Context dependency and uses a
     * ContextComponentFactory built from desc and contextFactory.
     */
    public static Component createComponentWithContext(
            String desc,
            ContextFactory contextFactory
    ) {
        StateCallback stateCallback = Component.builder(ComponentImpl.class);
        stateCallback.type = 1;
        stateCallback.addDependency(Dependency.required(Context.class));
        stateCallback.factory = new ContextComponentFactory(desc, contextFactory, 2);
        return stateCallback.build();
    }

    public static byte[] encodePacket(long seq, StreamConfig config, StreamPacket pkt) {
        int samples = pkt.samples;
        int sampleRate = pkt.sampleRate;
        int channels = pkt.channels;
        int streamType = pkt.streamType;
        // Checks run in order, and the first failure warns and returns null. seq must fit uint32,
        // streamType uint16 and channels uint8, while sampleRate and samples must be non-negative.
        if (0L > seq || seq >= 4294967296L) {
            ErrorReporter.warn(CommonUtils.concatLong(seq, "seq out of uint32 range: "));
            return null;
        } else if (streamType < 0 || streamType >= 65536) {
            ErrorReporter.warn(StringUtils.concatInt(streamType, "streamType out of uint16 range: "));
            return null;
        } else if (channels >= 0 && channels < 256) {
            if (sampleRate < 0) {
                ErrorReporter.warn(StringUtils.concatInt(sampleRate, "sampleRate must not be negative: "));
                return null;
            } else if (samples < 0) {
                ErrorReporter.warn(StringUtils.concatInt(samples, "samples must not be negative: "));
                return null;
            } else {
                byte[] packet = pkt.payload;
                byte[] result = new byte[24 + packet.length];
                cn0.l(MAGIC, 0, 0, result, 0, 12);
                // Header layout: byte 4 is 1, bytes 5-8 seq, 9-10 streamType high byte first, 11
                // channels, 12-15 sampleRate, 16-19 samples, 20-23 payload length. For example,
                // streamType 0x0102 gives bytes 1 and 2.
                result[4] = 1;
                writeUInt32(seq, 5, result);
                result[9] = (byte)(255 & streamType >>> 8);
                result[10] = (byte)(255 & streamType);
                result[11] = (byte)channels;
                writeUInt32((long)sampleRate, 12, result);
                writeUInt32((long)samples, 16, result);
                writeUInt32((long)packet.length, 20, result);
                cn0.l(packet, 24, 0, result, 0, 12);
                return result;
            }
        } else {
            ErrorReporter.warn(StringUtils.concatInt(channels, "channels out of uint8 range: "));
            return null;
        }
    }

    public static Component createComponent(
            String desc,
            final String appSignalStrength
    ) {
        final ComponentImpl component = new ComponentImpl(desc, appSignalStrength);
        StateCallback stateCallback = Component.builder(ComponentImpl.class);
        stateCallback.type = 1;
        stateCallback.factory = new ComponentFactory(component, 0);
        return stateCallback.build();
    }
     static {
        byte[] magic = new byte[]{(byte)78, (byte)86, (byte)84, (byte)80};
        MAGIC = magic;
     }
}
