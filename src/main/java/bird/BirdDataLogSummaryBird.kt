/*
 * Holds one bird's name, count and optional cover image URL as a serializable value whose equality
 * and hash cover all three fields and whose text form is its JSON encoding.
 */
package bird

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.http.api.bird.BirdDataLogSummaryBird")
data class BirdDataLogSummaryBird(
        val birdName: String,
        val birdCount: Int,
        val coverImageUrl: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BirdDataLogSummaryBird) return false

        if (birdName != other.birdName) return false
        if (birdCount != other.birdCount) return false
        if (coverImageUrl != other.coverImageUrl) return false

        return true
    }

    /**
     * Folds the fields with the multiplier 31; a null cover URL adds 0, so name "Owl" with count 2
     * gives "Owl".hashCode() * 31 + 2, then that times 31.
     */
    override fun hashCode(): Int {
        var result = birdName.hashCode()
        result = 31 * result + birdCount
        result = 31 * result + (coverImageUrl?.hashCode() ?: 0)
        return result
    }

    /**
     * Uses the shared defaultJson encoder in place of the data-class text form.
     */
    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
