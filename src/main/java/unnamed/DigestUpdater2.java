/*
 * Callback contract for feeding an input byte array, together with an extra object, into a
 * MessageDigest.
 */
package unnamed;

import java.security.MessageDigest;

public interface DigestUpdater2
{

    public void updateDigest(byte[] input, Object object, MessageDigest messageDigest);
}
