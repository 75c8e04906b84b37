/*
 * Byte string backed by a whole byte array, with content starting at getOffset(), which is 0 here
 * and is added to every index used for bulk work. Equality checks size first, then cached hashes,
 * then compares bytes through equalsRange. Substrings return a shared empty value or an n3d built
 * over the same array with an absolute offset, and hashing and the n45.z check run directly over
 * the array range.
 */
package unnamed;

import java.nio.charset.Charset;

public class LiteralByteString extends h4d {
    public final byte[] bytes;

    public LiteralByteString(byte[] bytes) {
        bytes.getClass();
        this.bytes = bytes;
    }

    @Override
    public byte a(int i) {
        return this.bytes[i];
    }

    public final boolean equalsRange(LiteralByteString other, int offset, int length) {
        // The compared length must not exceed the other string's size, and offset + length must
        // also fit; either failure is passed to an error helper and returns false.
        if (length <= other.g()) {
            if (offset + length <= other.g()) {
                byte[] otherBytes = other.bytes;
                // Positions are absolute in each array: this side runs from getOffset() for length
                // bytes, the other side from its own getOffset() plus offset.
                int thisLimit = getOffset() + length;
                int thisIndex = getOffset();
                int otherIndex = other.getOffset() + offset;
                while (thisIndex < thisLimit) {
                    if (this.bytes[thisIndex] != otherBytes[otherIndex]) {
                        return false;
                    }
                    thisIndex++;
                    otherIndex++;
                }
                return true;
            }
            // Builds a message with the offset, length and the other string's size for the helper.
            JsonErrorHelper.j(other.g(), CaptureSessionUtils.p(offset, "Ran off end of other: ", length, ", ", ", "));
            return false;
        }
        ErrorReporter.g(length, g());
        return false;
    }

    @Override
    public byte d(int i) {
        return this.bytes[i];
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Strings of different size, or objects that are not h4d, can never be equal.
        if (!(obj instanceof h4d) || g() != ((h4d) obj).g()) {
            return false;
        }
        // Two empty strings are equal without reading any bytes.
        if (g() == 0) {
            return true;
        }
        if (!(obj instanceof LiteralByteString)) {
            // Hands the comparison to the other subclass, which knows its own layout.
            return obj.equals(this);
        }
        LiteralByteString other = (LiteralByteString) obj;
        int thisHash = this.g;
        int otherHash = other.g;
        // A zero hash means it has not been computed yet.
        if (thisHash == 0 || otherHash == 0 || thisHash == otherHash) {
            // Reached when either hash is not yet computed or both match, so a full byte
            // comparison decides; two different non-zero hashes return false without it.
            return equalsRange(other, 0, g());
        }
        return false;
    }

    @Override
    public int g() {
        return this.bytes.length;
    }

    @Override
    public void h(int sourceOffset, int targetOffset, int numberToCopy, byte[] target) {
        System.arraycopy(this.bytes, sourceOffset, target, targetOffset, numberToCopy);
    }

    @Override
    public final int i() {
        return 0;
    }

    @Override
    public final boolean j() {
        return true;
    }

    public int getOffset() {
        return 0;
    }

    @Override
    public final int l(int hash, int offset, int length) {
        // Converts the relative offset to an absolute array index.
        int start = getOffset() + offset;
        Charset charset = i9d.a;
        for (int index = start; index < start + length; index++) {
            // Continues a 31-based hash over signed bytes; for example, starting from 1 over bytes
            // {1, 2} gives 1 * 31 + 1 = 32, then 32 * 31 + 2 = 994.
            hash = (hash * 31) + this.bytes[index];
        }
        return hash;
    }

    @Override
    public final int o(int state, int offset, int length) {
        // Runs n45.z from the caller's state over the absolute range [start, start + length).
        int start = getOffset() + offset;
        njd.a.getClass();
        return n45.z(state, start, start + length, this.bytes);
    }

    @Override
    public final h4d q(int beginIndex, int endIndex) {
        // h4d.v derives the substring length from the two indexes and the current size.
        int length = h4d.v(beginIndex, endIndex, g());
        if (length == 0) {
            // Empty ranges share the single empty instance h4d.w.
            return h4d.w;
        }
        // The new value uses the same array with an absolute start of getOffset() + beginIndex.
        return new n3d(getOffset() + beginIndex, length, this.bytes);
    }

    @Override
    public final String r(Charset charset) {
        // Decodes exactly the g() bytes from getOffset() with the given charset.
        return new String(this.bytes, getOffset(), g(), charset);
    }

    @Override
    public final void t(z4d output) {
        output.d(getOffset(), g(), this.bytes);
    }

    @Override
    public final boolean u() {
        int offset = getOffset();
        njd.a.getClass();
        // True when n45.z started from state 0 over the whole content returns 0.
        return n45.z(0, offset, g() + offset, this.bytes) == 0;
    }
}
