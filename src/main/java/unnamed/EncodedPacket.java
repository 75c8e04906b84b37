/*
 * Pairs a header with a body and serializes them into one byte array.
 */
package unnamed;

import java.util.Arrays;

public final class EncodedPacket {

    public final ChannelConfigPayload header;

    public final byte[] body;

    public EncodedPacket(int type, byte[] body) {
        this(new ChannelConfigPayload(type, 16), body);
    }

    public EncodedPacket(ChannelConfigPayload channelConfigPayload, byte[] body) {
        // Both getClass calls throw NullPointerException on null, so header and body are never
        // null.
        channelConfigPayload.getClass();
        body.getClass();
        this.header = channelConfigPayload;
        this.body = body;
    }

    public final byte[] a() {
        byte[] body = this.body;
        // Output is a 16-byte header followed by the body: 4 bytes of body length, 4 of session
        // id, 4 of channel id, 2 of flags and 2 of type. A 10-byte body gives 26 bytes;
        // Arrays.copyOf pads each field with zeros or truncates it to its width.
        ByteArrayWriter writer = new ByteArrayWriter(body.length + 16, 1);
        ByteArrayWriter.write(writer, Arrays.copyOf(ByteUtils.intToBytes(body.length), 4), 0, 0, 6);
        ChannelConfigPayload header = this.header;
        ByteArrayWriter.write(writer, Arrays.copyOf(ByteUtils.intToBytes(header.sessionId), 4), 0, 0, 6);
        ByteArrayWriter.write(writer, Arrays.copyOf(ByteUtils.intToBytes(header.channelId), 4), 0, 0, 6);
        short flags = header.flags;
        ByteArrayWriter.write(writer, Arrays.copyOf(ByteUtils.shortToBytes(flags), 2), 0, 0, 6);
        short type = (short) header.type;
        ByteArrayWriter.write(writer, Arrays.copyOf(ByteUtils.shortToBytes(type), 2), 0, 0, 6);
        ByteArrayWriter.write(writer, body, 0, 0, 6);
        return writer.toByteArray();
    }
}
