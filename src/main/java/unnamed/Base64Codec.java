/*
 * Encodes bytes to standard Base64 with '=' padding and decodes such text back. TABLE is used to
 * encode, and standardDecodeTable, built from the same alphabet, is used to decode.
 */
package unnamed;

import java.util.Arrays;

public final class Base64Codec {

  private static final String TABLE =
    "A" + "BCDEFGHIJKLMNOPQRSTUVWXYZa"
    + "bcdefghijklmnopqrstuvwxyz012345"
    + "6789+/=";

  public static final int[] standardDecodeTable =
    AlphabetTables.create(TABLE);

  static {
    // URL-safe alphabet table; the result is not kept
    AlphabetTables.create(
      TABLE
        .replace("+", "-")
        .replace("/", "_")
    );
  }

  /**
   * Each group starts at a character whose table value is non-negative, and other characters in
   * that position are skipped. A missing trailing character counts as 64, and a third or fourth
   * value of 64 or more cuts the group short. For example, "TWFu" gives 19, 22, 5 and 46, which
   * decode to the bytes 77, 97 and 110.
   */
  public static byte[] decode(String text) {
    int length = text.length();
    byte[] bytes = new byte[length];
    for (int i = 0; i < length; i++) {
      bytes[i] = (byte) text.charAt(i);
    }
    byte[] out = new byte[length];
    int outPos = 0;

    int pos = 0;
    while (pos < length) {
      int cur = standardDecodeTable[bytes[pos++] & 0xFF];
      if (cur < 0) continue; 

      int b1 = 64;
      int b2 = 64;
      int b3 = 64;

      if (pos < length) b1 = standardDecodeTable[bytes[pos++] & 0xFF];
      if (pos < length) b2 = standardDecodeTable[bytes[pos++] & 0xFF];
      if (pos < length) b3 = standardDecodeTable[bytes[pos++] & 0xFF];

      out[outPos++] = (byte) ((cur << 2) | (b1 >> 4));
      if (b2 < 64) {
        out[outPos++] = (byte) ((b1 << 4) | (b2 >> 2));
        if (b3 < 64) {
          out[outPos++] = (byte) ((b2 << 6) | b3);
        }
      }
    }
    return Arrays.copyOf(out, outPos);
  }

  /**
   * Bytes 77, 97 and 110 pack to 0x4D616E, split into 19, 22, 5 and 46, and give "TWFu". Empty
   * input gives an empty string.
   */
  public static String encode(byte[] data) {
    int length = data.length;
    StringBuilder sb = new StringBuilder(StringFormat.estimateCapacity(length, 4, 3, 4));

    int remainder = (length % 3);
    // Only complete triples pass this bound, since position < length - 2 keeps position + 2 in
    // range.
    int positionEdge = (length - 2);
    int position = 0;

    for (; position < positionEdge; position += 3) {
      int temp = (data[position] & 0xFF) << 16
        | (data[position + 1] & 0xFF) << 8
        | data[position + 2] & 0xFF;

      int b0 = (temp >>> 18) & 0x3F;
      int b1 = (temp >>> 12) & 0x3F;
      int b2 = (temp >>> 6) & 0x3F;
      int b3 = temp & 0x3F;

      sb.append(TABLE.charAt(b0));
      sb.append(TABLE.charAt(b1));
      sb.append(TABLE.charAt(b2));
      sb.append(TABLE.charAt(b3));
    }

    // One leftover byte gives two characters and "==" (77 gives "TQ=="). Two leftover bytes give
    // three characters and '='.
    switch (remainder) {
      case 1:
        int temp = (data[length - 1] & 0xFF);

        int b0 = temp >>> 2;
        int b1 = (temp << 4) & 0x3F;

        sb.append(TABLE.charAt(b0));
        sb.append(TABLE.charAt(b1));
        sb.append("==");
        break;
      case 2:
        temp = ((data[length - 2] & 0xFF) << 8);
        temp |= (data[length - 1] & 0xFF);
        b0 = temp >>> 10;
        b1 = (temp >>> 4) & 0x3F;
        int b2 = (temp << 2) & 0x3F;

        sb.append(TABLE.charAt(b0));
        sb.append(TABLE.charAt(b1));
        sb.append(TABLE.charAt(b2));
        sb.append('=');
        break;
    }
    return sb.toString();
  }
}
