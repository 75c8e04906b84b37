/*
 * Reads and writes primitive values at raw offsets through sun.misc.Unsafe. Byte and boolean
 * access goes through the UnsafeBytes helpers picked by its bigEndian flag, with booleans stored
 * as byte 1 or 0. Floats and doubles are stored as their int or long bit patterns, and
 * Float.floatToIntBits turns every NaN into one canonical pattern on write.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends UnsafeAccessorBase {
  public UnsafeMemoryAccessor(Unsafe unsafe) {
    super(unsafe);
  }

  @Override
  public final void putByte(Object obj, long offset, byte value) {
    if (UnsafeBytes.bigEndian) {
      UnsafeBytes.putByteBigEndian(obj, offset, value);
    } else {
      UnsafeBytes.putByteLittleEndian(obj, offset, value);
    }
  }

  @Override
  public final boolean getBoolean(long offset, Object obj) {
    if (UnsafeBytes.bigEndian) {
      return UnsafeBytes.getBooleanBigEndian(offset, obj);
    }
    return UnsafeBytes.getBooleanLittleEndian(offset, obj);
  }

  @Override
  public final void putBoolean(Object obj, long offset, boolean value) {
    if (UnsafeBytes.bigEndian) {
      UnsafeBytes.putByteBigEndian(obj, offset, value ? (byte) 1 : (byte) 0);
    } else {
      UnsafeBytes.putByteLittleEndian(obj, offset, value ? (byte) 1 : (byte) 0);
    }
  }

  @Override
  public final float getFloat(long offset, Object obj) {
    return Float.intBitsToFloat(this.unsafe.getInt(obj, offset));
  }

  @Override
  public final void putFloat(Object obj, long offset, float value) {
    this.unsafe.putInt(obj, offset, Float.floatToIntBits(value));
  }

  @Override
  public final double getDouble(long offset, Object obj) {
    return Double.longBitsToDouble(this.unsafe.getLong(obj, offset));
  }

  @Override
  public final void putDouble(Object obj, long offset, double value) {
    this.unsafe.putLong(obj, offset, Double.doubleToLongBits(value));
  }
}
