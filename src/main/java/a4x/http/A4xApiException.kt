/*
 * Carries a server result code together with its message as an exception.
 */
package a4x.http

class A4xApiException(val code: Int, override val message: String) : Exception()
