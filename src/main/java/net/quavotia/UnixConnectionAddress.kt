package net.quavotia

/**
 * A Unix domain socket peer, named by its file-system path.
 */
class UnixConnectionAddress(val path: String) : ConnectionAddress()
