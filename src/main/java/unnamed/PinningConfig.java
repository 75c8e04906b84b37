/*
 * Value object pairing a set of pins with an optional CertificateChainCleaner. equals and hashCode
 * both use exactly these two fields, so equal configs hash alike.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Set;

import okhttp3.internal.tls.CertificateChainCleaner;

public final class PinningConfig {
    public static final PinningConfig EMPTY;
    public final CertificateChainCleaner chainCleaner;
    public final Set pins;

    static {
        final ArrayList<Object> list = new ArrayList<Object>();
        // EMPTY holds the Set that aj2.g0 returns for an empty list, with no cleaner.
        EMPTY = new PinningConfig(aj2.g0(list), (CertificateChainCleaner)null);
    }

    public PinningConfig(Set pins, final CertificateChainCleaner chainCleaner) {
        this.pins = pins;
        this.chainCleaner = chainCleaner;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o instanceof PinningConfig) {
            PinningConfig other = (PinningConfig) o;
            if (other.pins.equals(this.pins) && mn6.b(other.chainCleaner, this.chainCleaner)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        final int hashCode = this.pins.hashCode();
        CertificateChainCleaner chainCleaner = this.chainCleaner;
        // Example: pins hashing to 0 with no cleaner give (0 + 1517) * 41 + 0 = 62197.
        return ((hashCode + 1517) * 41 + ((chainCleaner != null) ? chainCleaner.hashCode() : 0));
    }

}
