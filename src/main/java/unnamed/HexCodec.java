/*
 * Turns each byte into two characters from a 16-character alphabet and decodes such text back.
 * Encoding uses a 512-entry lookup table that the constructor builds once.
 */
package unnamed;

import java.io.IOException;

public final class HexCodec extends AlphabetEncoding {
    public final char[] hexDigits;

    public HexCodec(EncodingAlphabet alphabet) {
        super(alphabet, null);
        char[] chars = alphabet.chars;
        int length = chars.length;
        Checks.checkArgument(length == 16);
        // Entries 0 to 255 hold the high-nibble character for each byte value, and entries 256 to
        // 511 hold its low-nibble character. For example, 0xA7 (167) maps to chars[10] at index
        // 167 and chars[7] at index 423.
        this.hexDigits = new char[512];
        for (int i = 0; i < 256; i++) {
            char[] cArr = this.hexDigits;
            cArr[i] = chars[i >>> 4];
            cArr[i | 256] = chars[i & 15];
        }
    }

    @Override // unnamed.AlphabetEncoding
    public final void encode(StringBuilder target, byte[] bytes, int len) throws IOException {
        int length = bytes.length;
        Checks.checkPositionIndexes(0, len, length);
        for (int i = 0; i < len; i++) {
            // Masking with 255 turns negative bytes into 0 to 255 so they can index the table.
            int byteValue = bytes[i] & 255;
            char[] cArr = this.hexDigits;
            target.append(cArr[byteValue]);
            target.append(cArr[byteValue | 256]);
        }
    }

    @Override // unnamed.AlphabetEncoding
    public final int decode(byte[] bytes, CharSequence chars) throws InvalidEncodingException {
        // Odd lengths are rejected. Each output byte takes two characters, high nibble first, so
        // bytes must hold at least half the input length, and that half is the value returned.
        if (chars.length() % 2 == 1) {
            throw new InvalidEncodingException("Invalid input length " + chars.length());
        }
        int i = 0;
        int i2 = 0;
        while (i < chars.length()) {
            bytes[i2] = (byte) ((this.alphabet.decode(chars.charAt(i)) << 4) | this.alphabet.decode(chars.charAt(i + 1)));
            i += 2;
            i2++;
        }
        return i2;
    }
}
