/*
 * Decodes a byte array front to back through one shared position. readVarInt is the base reader,
 * and the bounded, size, boolean, buffer, list and string readers each build on it, so calls must
 * follow the order in which values were written. Malformed input is either reported through
 * ErrorReporter or thrown as IllegalStateException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Cursor over a byte array that decodes V2 varints, bounded integers, buffers, strings and lists.
 */
public final class ByteReader {

  public final byte[] buffer;
  /**
   * Holds the first context passed to readList whose size check failed; later failures leave it
   * unchanged.
   */
  public String errorContext;
  /**
   * Defaults to unknown; readList sets its own context only while throwing and restores the
   * previous one in finally.
   */
  public String context;
  public int position;

  public ByteReader(byte[] buffer) {
    this.buffer = Objects.requireNonNull(buffer);
    this.context = "unknown";
  }

  public int remaining() {
    return this.buffer.length - this.position;
  }

  public boolean readBoolean() {
    long value = readVarInt();
    if (value == 0) {
      return false;
    }
    if (value == 1) {
      return true;
    }
    ErrorReporter.error("Illegal V2 boolean value: " + value);
    return false;
  }

  /**
   * A varint decodes to at most 63 bits, so the value is never negative and only the upper bound
   * needs checking.
   */
  public long readBoundedLong(long maxValue, String typeName) {
    long value = readVarInt();
    if (value > maxValue) {
      throw new IllegalStateException("V2 " + typeName + " value out of range: " + value);
    }
    return value;
  }

  public int readSize(String typeName) {
    long value = readVarInt();
    if (value > Integer.MAX_VALUE) {
      throw new IllegalStateException("V2 " + typeName + " size exceeds platform limit: " + value);
    }
    return (int) value;
  }

  public long readUint32() {
    return readBoundedLong(4294967295L, "uint32");
  }

  public int readUint8() {
    return (int) readBoundedLong(255L, "uint8");
  }

  public byte[] readBuffer() {
    int length = readSize("buffer");
    if (remaining() < length) {
      ErrorReporter.error("Illegal V2 buffer size: " + length + ", remaining: " + remaining());
      return null;
    }
    byte[] buffer = cn0.m(this.position, this.position + length, this.buffer);
    this.position += length;
    return buffer;
  }

  /**
   * Reads a little-endian base-128 varint of at most nine bytes. A trailing zero byte after the
   * first one is rejected as non-canonical.
   */
  public long readVarInt() {
    // Seven bits per byte, low group first: bytes 0xAC 0x02 give 0x2C | (0x02 << 7) = 300. Nine
    // groups cap the result at 63 bits. Each error path yields 0 if ErrorReporter.error returns.
    long value = 0;
    int shift = 0;
    int count = 0;
    while (remaining() > 0) {
      byte b = this.buffer[this.position++];
      long chunk = b & 0b01111111L;
      value |= chunk << shift;
      count++;
      if ((b & 0b10000000L) == 0L) {
        // A zero final group after the first byte, as in 0x80 0x00, adds nothing, so the shorter
        // encoding is required.
        if (count > 1 && chunk == 0L) {
          ErrorReporter.error("Non-canonical V2 VInt");
          return 0;
        }
        return value;
      }
      if (count >= 9) {
        ErrorReporter.error("V2 VInt exceeds supported uint63 range");
        return 0;
      }
      shift += 7;
    }
    ErrorReporter.error("End of V2 buffer reached");
    return 0;
  }

  public ArrayList readList(String context, qn5 factory) {
    int size = readSize("list");
    // Rejecting sizes larger than the bytes left keeps the capacity passed to ArrayList bounded by
    // the input length.
    if (size > remaining()) {
      if (context != null) {
        String previousContext = this.context;
        this.context = context;
        try {
          throw new IllegalStateException("Illegal V2 list size: " + size + ", remaining: " + remaining());
        } catch (Exception e) {
          if (this.errorContext == null) {
            this.errorContext = context;
          }
          throw e;
        } finally {
          this.context = previousContext;
        }
      }
      ErrorReporter.error("Illegal V2 list size: " + size + ", remaining: " + remaining());
      return null;
    }
    ArrayList values = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      values.add(factory.invoke());
    }
    return values;
  }

  public String readString() {
    return pab.p(readBuffer());
  }
}
