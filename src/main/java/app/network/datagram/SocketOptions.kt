package app.network.datagram

/**
 * Socket-specific configuration.
 *
 * @property reuseAddress sets whether bind addresses can be reused.
 * @property broadcast sets whether datagrams to broadcast addresses are allowed.
 */
public class SocketOptions(public var reuseAddress: Boolean = false, public var broadcast: Boolean = false)
