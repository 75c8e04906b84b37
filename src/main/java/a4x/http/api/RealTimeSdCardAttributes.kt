/*
 * Holds an SD card's state for one serial number, with every field nullable, and toString prints
 * it as JSON.
 */
package a4x.http.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
public class RealTimeSdCardAttributes(
    public val serialNumber: String?,
    public val formatStatus: Int?,
    public val total: Int?,
    public val used: Int?,
    public val free: Int?
) {
    public override fun toString(): String = Json.encodeToString(this)
}
