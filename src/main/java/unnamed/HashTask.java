/*
 * Produces a value on demand from a stored input chosen by type, ending by handing bytes to
 * loader.encoder cast to c71. Type 0 treats the input as a String and reduces its bytes plus a
 * trailing zero byte to a 16-byte digest. The bulk bytes go through an lj8 instance, then the
 * leftover tail of up to 15 bytes is folded into its two 64-bit words d and e, and both words are
 * mixed into the result. Any other type casts the input to wmc and encodes what its q() returns.
 */
package unnamed;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class HashTask implements ValueProvider {
    /**
     * Selects the branch in get(): 0 hashes a String and every other value takes the wmc path; a
     * value of the wrong class for its branch fails with ClassCastException.
     */
    public final int type;
    public final AssetLoader loader;
    public final Serializable value;

    public HashTask(AssetLoader loader, Serializable value, int type) {
        this.type = type;
        this.loader = loader;
        this.value = value;
    }

    @Override
    public final Object get() {
        int type = this.type;
        Serializable value = this.value;
        AssetLoader loader = this.loader;
        switch (type) {
            case 0:
                {
                    // 128-bit hash of the string's bytes followed by a zero separator
                    String text = (String) value;
                    int hashingConstant = e36.a;
                    int hashFunctionConstant = mj8.g;
                    lj8 hasher = new lj8().c(text.getBytes());
                    ByteBuffer buffer = hasher.a;
                    buffer.put((byte) 0);
                    // When fewer than 8 bytes of room are left after the separator, hasher.a() is
                    // called before more input is added.
                    if (buffer.remaining() < 8) {
                        hasher.a();
                    }
                    lj8 finisher = hasher.c("".getBytes());
                    finisher.a();
                    ByteBuffer tail = finisher.a;
                    // flip() switches the buffer from writing to reading, so remaining() below
                    // counts the tail bytes still held in it.
                    tail.flip();
                    // Mixes the remaining tail bytes into the hash state
                    if (tail.remaining() > 0) {
                        // f gains the tail length and later enters the finalization as length, so
                        // it must be updated before that point.
                        int consumed = finisher.f;
                        finisher.f = tail.remaining() + consumed;
                        int remaining = tail.remaining();
                        long k2 = 0L;
                        long k1;
                        long mix6;
                        long mix5;
                        long mix4;
                        long mix3;
                        long mix2;
                        long mix1;
                        // Tails of 1 to 7 bytes are assembled little-endian into k1 alone; for
                        // example, bytes 01 02 03 give k1 = 0x030201 and k2 stays 0.
                        switch (remaining) {
                            case 1:
                                mix1 = 0L;
                                k1 = mix1 ^ tail.get(0) & 0xff;
                                break;
                            case 2:
                                mix2 = 0L;
                                mix1 = mix2 ^ (long) (tail.get(1) & 0xff) << 8;
                                k1 = mix1 ^ tail.get(0) & 0xff;
                                break;
                            case 3:
                                mix3 = 0L;
                                mix2 = mix3 ^ (long) (tail.get(2) & 0xff) << 16;
                                mix1 = mix2 ^ (long) (tail.get(1) & 0xff) << 8;
                                k1 = mix1 ^ tail.get(0) & 0xff;
                                break;
                            case 4:
                                mix4 = 0L;
                                mix3 = mix4 ^ (long) (tail.get(3) & 0xff) << 24;
                                mix2 = mix3 ^ (long) (tail.get(2) & 0xff) << 16;
                                mix1 = mix2 ^ (long) (tail.get(1) & 0xff) << 8;
                                k1 = mix1 ^ tail.get(0) & 0xff;
                                break;
                            case 5:
                                mix5 = 0L;
                                mix4 = mix5 ^ (long) (tail.get(4) & 0xff) << 32;
                                mix3 = mix4 ^ (long) (tail.get(3) & 0xff) << 24;
                                mix2 = mix3 ^ (long) (tail.get(2) & 0xff) << 16;
                                mix1 = mix2 ^ (long) (tail.get(1) & 0xff) << 8;
                                k1 = mix1 ^ tail.get(0) & 0xff;
                                break;
                            case 6:
                                mix6 = 0L;
                                mix5 = (long) (tail.get(5) & 0xff) << 40 ^ mix6;
                                mix4 = mix5 ^ (long) (tail.get(4) & 0xff) << 32;
                                mix3 = mix4 ^ (long) (tail.get(3) & 0xff) << 24;
                                mix2 = mix3 ^ (long) (tail.get(2) & 0xff) << 16;
                                mix1 = mix2 ^ (long) (tail.get(1) & 0xff) << 8;
                                k1 = mix1 ^ tail.get(0) & 0xff;
                                break;
                            case 7:
                                mix6 = (long) (tail.get(6) & 0xff) << 48;
                                mix5 = (long) (tail.get(5) & 0xff) << 40 ^ mix6;
                                mix4 = mix5 ^ (long) (tail.get(4) & 0xff) << 32;
                                mix3 = mix4 ^ (long) (tail.get(3) & 0xff) << 24;
                                mix2 = mix3 ^ (long) (tail.get(2) & 0xff) << 16;
                                mix1 = mix2 ^ (long) (tail.get(1) & 0xff) << 8;
                                k1 = mix1 ^ tail.get(0) & 0xff;
                                break;
                            // From 15 down to 9 the cases fall through on purpose, packing bytes 8
                            // to 14 little-endian into k2. Case 8 then reads the first eight bytes
                            // into k1 with getLong() in the buffer's own byte order.
                            case 15:
                                k2 = (long) (tail.get(14) & 0xff) << 48;
                            case 14:
                                k2 ^= (long) (tail.get(13) & 0xff) << 40;
                            case 13:
                                k2 ^= (long) (tail.get(12) & 0xff) << 32;
                            case 12:
                                k2 ^= (long) (tail.get(11) & 0xff) << 24;
                            case 11:
                                k2 ^= (long) (tail.get(10) & 0xff) << 16;
                            case 10:
                                k2 ^= (long) (tail.get(9) & 0xff) << 8;
                            case 9:
                                k2 ^= (long) (tail.get(8) & 0xff);
                            case 8:
                                k1 = tail.getLong();
                                break;
                            // remaining() is above zero here, so only a tail of 16 or more bytes
                            // lands in this branch.
                            default:
                                ErrorReporter.unreachable("Should never get here.");
                                return null;
                        }
                        long previousH1 = finisher.d;
                        // k1 and k2 go through multiply, rotate and multiply steps and are XORed
                        // into d and e; with a 1 to 7 byte tail k2 is 0, so its product is 0 and e
                        // is unchanged.
                        finisher.d = Long.rotateLeft(k1 * -8663945395140668459L, 31) * 5545529020109919103L ^ previousH1;
                        finisher.e ^= Long.rotateLeft(k2 * 5545529020109919103L, 33) * -8663945395140668459L;
                        // Moving position to limit marks the whole tail as consumed.
                        tail.position(tail.limit());
                    }
                    // Finalization mixes length into both words and cross-adds them. It then runs
                    // each word through two xor-shift-by-33 and multiply rounds plus a last
                    // xor-shift, and cross-adds again, writing the final values back into d and e.
                    long h1 = finisher.d;
                    long length = finisher.f;
                    long h2 = length ^ finisher.e;
                    long mixedH1 = (h1 ^ length) + h2;
                    long mixedH2 = h2 + mixedH1;
                    long step1 = (mixedH1 ^ mixedH1 >>> 33) * -49064778989728563L;
                    long step2 = (step1 ^ step1 >>> 33) * -4265267296055464877L;
                    long step3 = (mixedH2 ^ mixedH2 >>> 33) * -49064778989728563L;
                    long step4 = (step3 ^ step3 >>> 33) * -4265267296055464877L;
                    long finalH2 = step4 ^ step4 >>> 33;
                    finisher.e = finalH2 + (finisher.d = (step2 ^ step2 >>> 33) + finalH2);
                    // The digest is d followed by e, each as 8 little-endian bytes, 16 bytes in
                    // all.
                    byte[] digest = ByteBuffer.wrap(new byte[16]).order(ByteOrder.LITTLE_ENDIAN).putLong(finisher.d)
                            .putLong(finisher.e).array();
                    char[] hexDigits = y26.g;
                    new x26(digest);
                    // The encoder receives a clone, so the digest array itself is not passed on.
                    byte[] digestCopy = (byte[]) digest.clone();
                    return ((c71) loader.encoder).b(digestCopy);
                }
            default:
                {
                    // Non-zero types skip hashing and encode whatever the wmc value's q() returns.
                    wmc bytes = (wmc) value;
                    return ((c71) loader.encoder).b(bytes.q());
                }
        }
    }
}
