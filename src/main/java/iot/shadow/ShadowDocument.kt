package iot.shadow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Represents a shadow document.
 * **/
@Serializable
@SerialName("com.example.sdk.iot.packets.shadow.BrateTecDocument")
class ShadowDocument(
    val state: ShadowState,
    val metadata: BrateTecDocumentMetadata? = null,
    private val docTimestamp: Long? = null,
    ) {
    
    /**
     * Builds a new document from the state and metadata of this and [other], each handed to its rule when one is given.
     * The document timestamp is not carried over.
     */
    fun copy(
        other: ShadowDocument? = null,
        state: ((ShadowState) -> ShadowState)? = null,
        metadata: ((BrateTecDocumentMetadata?) -> BrateTecDocumentMetadata?)? = null,
    ): ShadowDocument {
        return ShadowDocument(
            mergeNonNull(other, { it.state }, state),
            merge(other, { it.metadata }, metadata),
        )
    }

    fun toJsonString(): String {
        return json.encodeToString(this)
    }

    companion object {
        /**
         * Unknown keys in incoming JSON are skipped instead of failing the decode.
         */
        private val json = Json { ignoreUnknownKeys = true }

        fun fromJsonString(jsonString: String): ShadowDocument {
            // Every decoded document passes through refreshIfStale before it is returned.
            return refreshIfStale(getJson().decodeFromString<ShadowDocument>(jsonString))
        }

        /**
         * This is the same instance fromJsonString uses, so callers decoding through it also skip
         * unknown keys.
         */
        fun getJson(): Json {
            return json
        }

    }

    override fun toString(): String {
        return toJsonString()
    }

}
