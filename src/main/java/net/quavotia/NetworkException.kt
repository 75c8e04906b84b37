/*
 * Unchecked exception that carries an optional SocketErrorKind. The second constructor also passes
 * the message and cause to RuntimeException.
 */
package net.quavotia

class NetworkException : RuntimeException {
    val errorCode: SocketErrorKind?

    constructor(errorCode: SocketErrorKind?) : super() {
        this.errorCode = errorCode
    }

    constructor(
        message: String?,
        cause: Throwable?,
        errorCode: SocketErrorKind? = null
    ) : super(message, cause) {
        this.errorCode = errorCode
    }
}
