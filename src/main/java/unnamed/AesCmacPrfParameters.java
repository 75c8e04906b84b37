/*
 * Describes AES-CMAC PRF parameters that hold only a key size in bytes, and the create factory
 * admits only 16 or 32. Instances compare, hash and print by that size alone.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.util.Objects;

public final class AesCmacPrfParameters extends w89 {
    public final int keySize;

    /**
     * A 16-byte or 32-byte size builds an instance. Any other size throws
     * InvalidAlgorithmParameterException unchecked, with the size shown in bits: 24 gives "Invalid
     * key size 192".
     */
    public static AesCmacPrfParameters create(int i) {
        if (i == 16 || i == 32) {
            return new AesCmacPrfParameters(i);
        }
        throw sneakyThrow(new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 128-bit and 256-bit are supported", Integer.valueOf(i * 8))));
    }

    @Override
    public final boolean a() {
        return false;
    }

    /**
     * Stores the size as given; the 16-or-32 rule is checked only in create.
     */
    public AesCmacPrfParameters(int i) {
        this.keySize = i;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof AesCmacPrfParameters)) {
            return false;
        }
        return ((AesCmacPrfParameters) obj).keySize == this.keySize;
    }

    public final String toString() {
        return "AesCmac PRF Parameters (" + this.keySize + "-byte key)";
    }

    public final int hashCode() {
        // The class object is part of the hash, so the hash is not just that of the bare integer.
        return Objects.hash(AesCmacPrfParameters.class, Integer.valueOf(this.keySize));
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
