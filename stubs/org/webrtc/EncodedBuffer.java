// Stand-in for the frame buffers of org.webrtc (the native WebRTC SDK, which cannot load here): the stand-in
// transport delivers frames still encoded (width, height and the encoded bytes) so a recorder
// can write them.
package org.webrtc;

import java.nio.ByteBuffer;

public class EncodedBuffer implements VideoFrame.Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer data;

    public EncodedBuffer(int width, int height, ByteBuffer data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    @Override
    public int getWidth() { return width; }

    @Override
    public int getHeight() { return height; }

    public ByteBuffer getData() { return data.duplicate(); }
}
