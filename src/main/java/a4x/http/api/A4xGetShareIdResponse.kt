/*
 * Serializable response that pairs the inherited result code and message with optional share-id
 * data.
 */
package a4x.http.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class A4xGetShareIdResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: A4xShareIdInfo? = null
): BaseResponse(){
    override fun toString(): String {
        // Default Json leaves out msg and data while null.
        return Json.encodeToString(this)
    }
}
