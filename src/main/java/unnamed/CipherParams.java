/*
 * Wraps the len bytes of ivBytes starting at off in an AlgorithmParameterSpec for a cipher. It
 * picks between a GCM spec with a 128-bit tag and a plain IV spec, based on the runtime detected
 * at call time.
 */
package unnamed;

import android.os.Build;

import java.security.spec.AlgorithmParameterSpec;
import java.util.Objects;

import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class CipherParams {
    public static final CipherConfig DEFAULT_CONFIG = new CipherConfig(2);

    public static AlgorithmParameterSpec createCipherParams(int off, int len, byte[] ivBytes) {
        int apiValue = ApiConstants.VALUE;
        Integer sdkInt;
        // Off Android the vendor property differs, so sdkInt stays null and the GCM branch is
        // always taken.
        if (!Objects.equals(System.getProperty("java.vendor"), "The Android Project")) {
            sdkInt = null;
        } else {
            sdkInt = Build.VERSION.SDK_INT;
        }
        // Android API 19 and older get an IvParameterSpec instead of GCM parameters
        if (sdkInt != null && sdkInt.intValue() <= 19) {
            return new IvParameterSpec(ivBytes, off, len);
        }
        return new GCMParameterSpec(128, ivBytes, off, len);
    }
}
