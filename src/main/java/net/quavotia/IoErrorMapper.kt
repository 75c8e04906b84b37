/*
 * Maps an IOException to a NetworkException with a SocketErrorKind. Timeouts and interruptions are
 * matched by type. Other exceptions are matched by searching the message for known error phrases,
 * and the first match wins. SocketTimeoutException subclasses InterruptedIOException, so it must
 * be tested first. A null or unmatched message yields a null kind.
 */
package net.quavotia

import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException

fun IOException.toNetworkException(): NetworkException = when (this) {
    is SocketTimeoutException -> NetworkException(message, this, SocketErrorKind.TimeoutIO)
    is InterruptedIOException -> NetworkException(message, this, SocketErrorKind.Interrupted)
    is IOException -> when {
        message?.let { "Software caused connection abort" in it } == true ->
            NetworkException(message, this, SocketErrorKind.ConnectionAborted)

        message?.let { "Bad message" in it } == true ->
            NetworkException(message, this, SocketErrorKind.BadMessage)

        message?.let { "Address already in use" in it } == true ->
            NetworkException(message, this, SocketErrorKind.AddressAlreadyInUse)

        message?.let { "Connection refused" in it } == true ->
            NetworkException(message, this, SocketErrorKind.ConnectionRefused)

        message?.let { "Connection reset" in it } == true ->
            NetworkException(message, this, SocketErrorKind.ConnectionReset)

        message?.let { "Network is unreachable" in it } == true ->
            NetworkException(message, this, SocketErrorKind.NetworkUnreachable)

        else ->
            NetworkException(message, this)
    }
}
