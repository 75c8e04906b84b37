// Stand-in for io.agora.base.VideoFrame (Agora RTC SDK, AAR-only): a decoded frame with its
// buffer, rotation and timestamp; RGBA buffers carry their pixels.
package io.agora.base;

import java.nio.ByteBuffer;

public class VideoFrame {
    /**
     * The buffer gives only width and height here; the SDK's buffer is reference-counted, with
     * retain, release and toI420 as well.
     */
    public interface Buffer {
        int getWidth();

        int getHeight();
    }

    public static class RgbaBuffer implements Buffer {
        private final ByteBuffer data;
        private final int width, height;

        public RgbaBuffer(ByteBuffer data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        public ByteBuffer getData() { return data; }

        public int getWidth() { return width; }

        public int getHeight() { return height; }
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() { return buffer; }

    public long getTimestampNs() { return timestampNs; }

    public int getRotatedWidth() { return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight(); }

    public int getRotatedHeight() { return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth(); }
}
