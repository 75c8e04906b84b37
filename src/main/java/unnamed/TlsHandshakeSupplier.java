/*
 * Supplier bound to one TLS client handshake; invoke returns the result of one of two static calls
 * on it, chosen by kind.
 */
package unnamed;

import io.ktor.network.tls.TLSClientHandshake;

public final class TlsHandshakeSupplier implements KeyProvider {

    public final TLSClientHandshake handshake;
    public final int kind;
    public TlsHandshakeSupplier(TLSClientHandshake tLSClientHandshake, int i) {
        this.kind = i;
        this.handshake = tLSClientHandshake;
    }

    @Override
    public final Object invoke() {
        // Kind 0 selects h; any other value selects d.
        switch (this.kind) {
            case 0:
                return TLSClientHandshake.h(this.handshake);
            default:
                return TLSClientHandshake.d(this.handshake);
        }
    }
}
