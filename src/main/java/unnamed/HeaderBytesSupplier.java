/*
 * Supplier whose kind selects between reading one byte and building a ten-byte header from the
 * owner's fields. The header starts with 249, stores the owner's values, forces the top bit of
 * bytes 1 to 7 while recording in byte 8 which of them lacked it, and ends with a CRC-8 over the
 * first nine bytes. Since 249 already has its top bit, byte 8 starts at 128 and the CRC byte is
 * ORed with 128, every byte of the result has its top bit set.
 */
package unnamed;

public final class HeaderBytesSupplier implements qn5 {

  public final int kind;

  public final d53 owner;

  public HeaderBytesSupplier(d53 owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final Object invoke() {
    int kind = this.kind;
    d53 owner = this.owner;
    switch (kind) {
      case 0:
        // Returns index 8 of the array held by owner.h, which is the position of the flag byte in
        // the header layout built below.
        return Byte.valueOf(((byte[]) owner.h.getValue())[8]);
      default:
        // Fields a and b are each split into two bytes, low byte first; for example a = 0x1234
        // gives 0x34 then 0x12.
        byte[] header =
            new byte[] {
              (byte) 249,
              (byte) owner.d,
              (byte) (owner.a & 255),
              (byte) ((owner.a >>> 8) & 255),
              (byte) (owner.b & 255),
              (byte) ((owner.b >>> 8) & 255),
              (byte) owner.c,
              owner.f,
              Byte.MIN_VALUE,
              0,
            };
        // Bytes 1..7 get their high bit set; byte 8 records which of them had it clear.
        for (int index = 1; index < 8; index++) {
          byte value = header[index];
          if (((byte) (value & 128)) == 0) {
            header[index] = (byte) (value | 128);
            // Bit (index - 1) records the change; for example, if header[3] is 0x05 it becomes
            // 0x85 and byte 8 goes from 0x80 to 0x84.
            header[8] = (byte) (((byte) (1 << (index - 1))) | header[8]);
          }
        }
        byte[] checksumInput =
            new byte[] {
              header[0],
              header[1],
              header[2],
              header[3],
              header[4],
              header[5],
              header[6],
              header[7],
              header[8],
            };
        // CRC-8 with polynomial 0x07 over the first nine bytes.
        byte crc = 0;
        for (int index = 0; index < 9; index++) {
          byte current = checksumInput[index];
          for (int bit = 0; bit < 8; bit++) {
            // Bits are processed most significant first: the top bit of data XOR crc decides
            // whether the shifted crc is XORed with 7.
            int topBit = 128 & ((current & 255) ^ crc);
            crc = (byte) (crc << 1);
            if (topBit != 0) {
              crc = (byte) (crc ^ 7);
            }
            current = (byte) (current << 1);
          }
        }
        // The top bit is forced so the checksum byte has it like the rest, which means only seven
        // checksum bits survive.
        header[9] = (byte) (crc | 128);
        return header;
    }
  }
}
