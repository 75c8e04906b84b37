/*
 * Supplies a null-tolerant comparison helper and a factory method that picks ciphers at runtime:
 * it always builds a PrimaryCipherFactory from the key store's primary key. It pairs that factory
 * with a CMAC-based one inside a MixedMediaAdapter only when a security provider with AES-CMAC
 * support is available.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Mac;

public abstract class AesCmacFactory implements CipherFactory {
    public AesCmacFactory() {
    }
    /**
     * Orders null before any non-null value; identical references, including two nulls, compare as
     * 0.
     */
    public static int compareNullable(Comparable left, Comparable right) {
        if (left == right) {
            return 0;
        }
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        return left.compareTo(right);
    }

    public static CipherFactory create(CipherConfig cipherConfig) {
        AccountManager accountManager = cipherConfig.accountManager;
        PrimaryCipherFactory primaryCipherFactory = new PrimaryCipherFactory(((KeySource) accountManager.keyStore).getPrimary());
        try {
            CompatibilityLevel compatibility = CmacCipherFactory.COMPATIBILITY;
            Provider provider = SecurityProviders.conscryptOrNull();
            if (provider == null) {
                throw new GeneralSecurityException("Conscrypt not available");
            }
            // Fails when the provider has no AES-CMAC implementation
            Mac.getInstance("AESCMAC", provider);
            CmacCipherFactory cmacCipherFactory = new CmacCipherFactory(((KeySource) accountManager.keyStore).getPrimary(), provider);
            return new MixedMediaAdapter(primaryCipherFactory, cmacCipherFactory);
        } catch (GeneralSecurityException e) {
            // Any GeneralSecurityException thrown in the try block falls back to the primary
            // factory alone.
            return primaryCipherFactory;
        }
    }
}
