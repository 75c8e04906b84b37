/*
 * Common response envelope: a numeric result code plus a message text.
 */
package a4x.http

import kotlinx.serialization.Serializable

@Serializable
data class A4xCommonResponse(
    val result: Int,
    val msg: String,
) {
    companion object;
}
