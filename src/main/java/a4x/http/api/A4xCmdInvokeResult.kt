/*
 * Holds the outcome of a command invocation; every field defaults to null, so JSON missing any key
 * still decodes.
 */
package a4x.http.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
class A4xCmdInvokeResult(
    val id: String? = null,
    val code: Int? = null,
    val msg: String? = null,
    val serialNumber: String? = null
) {
    override fun toString(): String {
        // Prints the JSON form, where fields still at their null default are left out under
        // default Json settings.
        return Json.encodeToString(serializer(), this)
    }
}
