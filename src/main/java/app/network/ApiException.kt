/*
 * Wraps a ReturnResult in an unchecked exception whose default message is that result's JSON; a
 * null message becomes empty.
 */
package app.network

open class ApiException(
    val result: ReturnResult,
    override val message: String = result.toJson(),
    cause: Throwable? = null,
) : RuntimeException(message, cause) {
    constructor(code: Int, message: String?, cause: Throwable? = null)
            : this(ReturnResult(code, message ?: ""), cause = cause)
}
