/*
 * Serializable request holding two ids, a share id and an accept flag, with value equality over
 * all four fields. equals and hashCode use the same fields, so equal requests hash alike.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xProcessShareDeviceRequestRequest")
class ProcessShareDeviceRequest(
    val id: Int? = null,
    val targetId: Int? = null,
    val shareId: String? = null,
    val isAccept: Boolean? = null,
) {
    /**
     * 31-multiplier fold in field order; a null field adds 0 through the nullable hashCode
     * extension.
     */
    override fun hashCode(): Int {
        var __result = id.hashCode()
        __result = 31 * __result + targetId.hashCode()
        __result = 31 * __result + shareId.hashCode()
        __result = 31 * __result + isAccept.hashCode()
        return __result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ProcessShareDeviceRequest) {
            return false
        }
        // Nullable != compares with equals, so two nulls count as equal.
        if (id != other.id) {
            return false
        }
        if (targetId != other.targetId) {
            return false
        }
        if (shareId != other.shareId) {
            return false
        }
        if (isAccept != other.isAccept) {
            return false
        }
        return true
    }

    override fun toString(): String = Json.encodeToString(this)

    /**
     * False only when all four fields are null, e.g. a request built with no arguments.
     */
    fun hasNonNullField(): Boolean = listOf(id, targetId, shareId, isAccept).any { it != null }
}
