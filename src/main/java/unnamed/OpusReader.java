/*
 * Reads Opus headers from Ogg packets. A packet matching OPUS_HEAD_MAGIC creates the stream format
 * once, a packet matching OPUS_TAGS_MAGIC adds comment metadata once per header reset, and any
 * other packet requires a format already set. peekMatches tests a signature without moving the
 * buffer, and tagsParsed links parseHeaders to onStreamReset.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class OpusReader extends BaseReader {
   public static final byte[] OPUS_HEAD_MAGIC;
   public static final byte[] OPUS_TAGS_MAGIC;
   public boolean tagsParsed;

   static {
      OPUS_HEAD_MAGIC = new byte[]{(byte)79, (byte)112, (byte)117, (byte)115, (byte)72, (byte)101, (byte)97, (byte)100};
      OPUS_TAGS_MAGIC = new byte[]{(byte)79, (byte)112, (byte)117, (byte)115, (byte)84, (byte)97, (byte)103, (byte)115};
   }

   // Compares the upcoming bytes with the magic without moving the read position.
   public static boolean peekMatches(ParsableBuffer buffer, byte[] magic) {
      // With fewer bytes left than the signature's length, the result is false and nothing is
      // read.
      if (buffer.bytesLeft() < magic.length) {
         return false;
      } else {
         int position = buffer.position;
         byte[] peeked = new byte[magic.length];
         buffer.readBytes(0, magic.length, peeked);
         // Restores the saved position so the caller sees the buffer unchanged.
         buffer.setPosition(position);
         return Arrays.equals(peeked, magic);
      }
   }

   @Override
   public final long getDurationUs(ParsableBuffer buffer) {
      byte[] data = buffer.data;
      // data must hold at least one byte; a one-byte packet uses 0 as the second byte.
      byte first = data[0];
      byte second;
      if (data.length > 1) {
         second = data[1];
      } else {
         second = 0;
      }

      long duration = ByteUtils.combine(first, second);
      // The combined value is multiplied by sampleRate before the division by 1000000, so the
      // integer division truncates only once, at the end.
      return this.sampleRate * duration / 1000000L;
   }

   @Override
   public final boolean parseHeaders(ParsableBuffer buffer, long position, TalkChannel setup) throws ParserException {
      if (peekMatches(buffer, OPUS_HEAD_MAGIC)) {
         byte[] header = Arrays.copyOf(buffer.data, buffer.limit);
         // Masking byte 9 with 255 gives an unsigned channel count from 0 to 255.
         int channelCount = header[9] & 255;
         ArrayList initializationData = ByteUtils.splitHeaders(header);
         // The format is built only when none exists yet, with the sample rate fixed at 48000; a
         // later head packet changes nothing and still returns true.
         if ((VideoFormatInfo)setup.format == null) {
            FormatBuilder builder = new FormatBuilder();
            builder.containerMimeType = MimeTypes.n("audio/ogg");
            builder.sampleMimeType = MimeTypes.n("audio/opus");
            builder.channelCount = channelCount;
            builder.sampleRate = 48000;
            builder.initializationData = initializationData;
            setup.format = new VideoFormatInfo(builder);
            return true;
         }
      } else {
         // A packet matching neither signature needs a format already set, or it throws
         // NullPointerException; it returns false.
         if (!peekMatches(buffer, OPUS_TAGS_MAGIC)) {
            ((VideoFormatInfo)setup.format).getClass();
            return false;
         }

         ((VideoFormatInfo)setup.format).getClass();
         // tagsParsed stops the comments from being applied twice until onStreamReset clears it.
         if (!this.tagsParsed) {
            this.tagsParsed = true;
            // Skips the 8-byte tags signature before reading the comment list.
            buffer.skipBytes(8);
            CommentHeader comments = CommentParser.parse(ItemList.toList((String[])CommentParser.readComments(buffer, false, false).comments));
            if (comments != null) {
               FormatBuilder builder = ((VideoFormatInfo)setup.format).toBuilder();
               builder.metadata = comments.apply(((VideoFormatInfo)setup.format).initialFormat);
               setup.format = new VideoFormatInfo(builder);
               return true;
            }
         }
      }

      return true;
   }

   @Override
   public final void onStreamReset(boolean headerData) {
      super.onStreamReset(headerData);
      // Only a reset that includes header data lets the tags be parsed again.
      if (headerData) {
         this.tagsParsed = false;
      }
   }
}
