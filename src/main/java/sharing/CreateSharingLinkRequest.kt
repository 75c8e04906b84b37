/*
 * Request naming a device serial and region (default us-east-1); toString renders it as JSON via
 * defaultJson.
 */
package sharing

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class CreateSharingLinkRequest constructor(
    val serialNumber: String,
    val region: String = "us-east-1"
) {
    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
