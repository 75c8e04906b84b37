/*
 * Serializable wrapper for a set of integer connectivity codes, decoded from a JSON result string
 * elsewhere.
 */
package flutter.connectivity

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.flutter.connectivity.FKBConnectivityResult")
class FKBConnectivityResult(
    val codes: Set<Int>,
) {
    /**
     * Returns the defaultJson encoding of the object, so printing it shows the codes rather than
     * an object reference.
     */
    override fun toString(): String {
        return defaultJson
            .encodeToString(value = this)
    }

    public companion object
}
