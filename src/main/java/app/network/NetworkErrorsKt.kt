/*
 * Decides whether a throwable counts as a connectivity failure. fromThrowable reports such
 * failures as NetworkUnavailable before it tries any other mapping.
 */
package app.network

import io.ktor.client.network.sockets.ConnectTimeoutException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException

import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLProtocolException

/**
 * Classes are compared exactly, so subtypes are not matched. SSLPeerUnverifiedException is an
 * SSLException but still yields false here, and fromThrowable then handles it in its other cases.
 */
val Throwable.isNetworkError: Boolean
    get() =
        this::class == ConnectException::class ||
                this::class == SocketException::class ||
                this::class == UnknownHostException::class ||
                this::class == ConnectTimeoutException::class ||
                this::class == SSLHandshakeException::class ||
                this::class == SSLKeyException::class ||
                this::class == SSLProtocolException::class ||
                this::class == SSLException::class
