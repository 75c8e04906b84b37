/*
 * Pairs a new MediaCodec.CryptoInfo with mutable index, flags, timeUs and size fields.
 */
package unnamed;

import android.media.MediaCodec;

public final class CryptoInfoHolder {
    public final MediaCodec.CryptoInfo cryptoInfo;
    public int index;
    public int flags;
    public long timeUs;
    public int size;

    public CryptoInfoHolder() {
        this.cryptoInfo = new MediaCodec.CryptoInfo();
    }
}
