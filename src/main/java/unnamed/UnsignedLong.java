/*
 * Immutable wrapper that treats a long's 64 bits as an unsigned value, with unsigned ordering,
 * bitwise equality and unsigned decimal text.
 */
package unnamed;

public final class UnsignedLong implements Comparable {
    public final long value;

    @Override
    public final int compareTo(Object other) {
        long otherValue = ((UnsignedLong) other).value;
        // XOR with Long.MIN_VALUE flips the sign bit, which turns unsigned order into signed
        // order. For example, -1 (2^64-1) becomes Long.MAX_VALUE, so it compares above 1, which
        // becomes Long.MIN_VALUE + 1.
        long leftUnsigned = this.value ^ -9223372036854775808L;
        long rightUnsigned = otherValue ^ -9223372036854775808L;
        return ObjectUtils.compare(leftUnsigned, rightUnsigned);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof UnsignedLong && this.value == ((UnsignedLong) other).value) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.value);
    }

    // Formats the bits of v as an unsigned decimal number.
    public static String toUnsignedString(long v) {
        String quotient;
        String remainder;
        if (v >= 0) {
            CheckUtil.checkRadix(10);
            String result = Long.toString(v, 10);
            result.getClass();
            return result;
        } else {
            // Unsigned division by 10: shift first so the sign bit is cleared, then fix the remainder.
            long quot = ((v >>> 1) / 10) << 1;
            long rem = v - quot * 10;
            // The doubled quotient can be one short, leaving rem between 10 and 19. After this
            // correction rem is a single digit, so plain concatenation gives the right text.
            if (rem >= 10) {
                rem -= 10;
                quot += 1;
            }
            CheckUtil.checkRadix(10);
            quotient = Long.toString(quot, 10);
            quotient.getClass();
            CheckUtil.checkRadix(10);
            remainder = Long.toString(rem, 10);
            remainder.getClass();
            return quotient.concat(remainder);
        }
    }

    @Override
    public final String toString() {
        return toUnsignedString(this.value);
    }

    public UnsignedLong(long v) {
        this.value = v;
    }
}
