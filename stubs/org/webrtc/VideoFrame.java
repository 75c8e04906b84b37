// Stand-in for org.webrtc.VideoFrame (the native WebRTC SDK, which cannot load here): a frame's buffer, rotation
// and timestamp; the stand-in's buffers are EncodedBuffers (no decoding here).
package org.webrtc;

public class VideoFrame {
    public interface Buffer {
        int getWidth();

        int getHeight();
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
