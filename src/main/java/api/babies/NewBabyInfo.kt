/*
 * Serializable record of a new baby's details in which every field is optional and defaults to
 * null. Equality and hashing compare all seven fields by value, and toString renders the object as
 * JSON through kotlinx.serialization.
 */
package api.babies

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.http.api.babies.NewBabyInfo")
class NewBabyInfo(
    val name: String? = null,
    val gender: Event? = null,
    val birthday: String? = null,
    val height: Int? = null,
    val weight: Int? = null,
    val avatarUrl: String? = null,
    val photoUrl: String? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewBabyInfo) return false

        if (name != other.name) return false
        if (gender != other.gender) return false
        if (birthday != other.birthday) return false
        if (height != other.height) return false
        if (weight != other.weight) return false
        if (avatarUrl != other.avatarUrl) return false
        if (photoUrl != other.photoUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields count as 0, and each step multiplies by 31 before adding the next field, so
        // objects that are equal under equals always get the same hash.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (gender?.hashCode() ?: 0)
        result = 31 * result + (birthday?.hashCode() ?: 0)
        result = 31 * result + (height?.hashCode() ?: 0)
        result = 31 * result + (weight?.hashCode() ?: 0)
        result = 31 * result + (avatarUrl?.hashCode() ?: 0)
        result = 31 * result + (photoUrl?.hashCode() ?: 0)
        return result
    }

    /**
     * The default Json instance leaves out properties still at their default values, so null
     * fields do not appear in the output.
     */
    override fun toString(): String = Json.encodeToString(this)
}
