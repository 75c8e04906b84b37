/*
 * An IllegalStateException with a fixed message and an optional underlying cause.
 */
package client.engine

class ClientClosedException(
    override val cause: Throwable? = null
) : IllegalStateException("Client already closed")
