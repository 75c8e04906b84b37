/*
 * Hostname-and-port address with value equality: two instances are equal when both fields match.
 * The hash is 31 times the hostname's hash plus the port, which stays consistent with equals.
 */
package net.quavotia

class HostPort(val hostname: String, val port: Int) : ConnectionAddress() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HostPort) return false
        if (hostname != other.hostname) return false
        if (port != other.port) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hostname.hashCode()
        result = 31 * result + port
        return result
    }

    override fun toString(): String = "InetSocketAddress(hostname=$hostname, port=$port)"
}
