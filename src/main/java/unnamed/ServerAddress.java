/*
 * Holds a server address made of host, port, scheme, path, query and proxy settings, with derived
 * values such as the address text kept in LazyTag wrappers. Equality, hashing and the string form
 * depend only on the identity string, so two addresses with the same identity compare equal
 * whatever their other fields hold.
 */
package unnamed;

import java.util.ArrayList;

public final class ServerAddress {
    public final String host;
    public final int port;
    public final UrlScheme scheme;
    public final String path;
    public final String query;
    public final boolean secure;
    public final ProxyInfo proxy;
    public final LazyTag addresses;
    public final String identity;
    public final LazyTag lazyFirst;
    public final ProxyInfo resolvedProxy;
    public final LazyTag addressText;
    public final LazyTag lazyFourth;
    public final LazyTag lazyThird;

    public ServerAddress(
            ProxyInfo proxy,
            String host,
            int port,
            ArrayList addresses,
            UrlScheme scheme,
            String username,
            String path,
            String query,
            boolean secure,
            String identity
    ) {

        this.host = host;
        this.port = port;
        this.scheme = scheme;
        this.path = path;
        this.query = query;
        this.secure = secure;
        this.identity = identity;

        // Accepts 0 through 65535: 65535 passes, while 65536 or -1 reaches the error helper with
        // the provided port in the message.
        if (port < 0 || port >= 65536) {
            ErrorReporter.throwIllegalArgument(
                    MessageText.withNumber(this.port, "Port must be between 0 and 65535, or 0 if not set. Provided: ")
            );
            throw null;
        }

        this.addresses = new LazyTag(
                new ListMapper(3, addresses)
        );

        this.proxy = proxy;
        // The raw argument stays in proxy, while resolvedProxy holds ProxyInfo.DEFAULT in place of
        // a null proxy.
        ProxyInfo proxyInfo;
        if (proxy == null) {
            proxyInfo = ProxyInfo.DEFAULT;
        } else {
            proxyInfo = proxy;
        }

        this.resolvedProxy = proxyInfo;
        // The address text comes from PathBuilder over the address list and this object, and
        // getAddressText casts the stored value to String.
        this.addressText = new LazyTag(
                new PathBuilder(addresses, this, 21)
        );

        this.lazyFirst = new LazyTag(
                new LazyFieldInit(this, 0)
        );

        new LazyTag(
                new LazyFieldInit(this, 1)
        );

        this.lazyThird = new LazyTag(
                new LazyFieldInit(this, 2)
        );

        this.lazyFourth = new LazyTag(
                new LazyFieldInit(this, 3)
        );

        new LazyTag(
                new LazyFieldInit(this, 4)
        );
    }

    public final String getAddressText() {
        Object value = this.addressText.getValue();
        return (String) value;
    }

    @Override
    public final boolean equals(Object other) {
        // Compares the exact runtime class, then the identity strings; a null identity would throw
        // NullPointerException here and in hashCode.
        return this == other ||
                other != null &&
                        ServerAddress.class == other.getClass() &&
                        this.identity.equals(((ServerAddress) other).identity);
    }

    @Override
    public final int hashCode() {
        return this.identity.hashCode();
    }

    @Override
    public final String toString() { return this.identity; }
}
