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
class BrateTecDocument(
    private val state: ShadowState,
    private val metadata: BrateTecDocumentMetadata? = null,
    private val docTimestamp: Long? = null,
    ) {
    
    fun getMetadata(): BrateTecDocumentMetadata? {
        return metadata
    }

    fun getState(): ShadowState {
        return state
    }

    /**
     * Builds a new document from the state and metadata of this and [other], each handed to its rule when one is given.
     * The document timestamp is not carried over.
     */
    fun copy(
        other: BrateTecDocument? = null,
        state: ((ShadowState) -> ShadowState)? = null,
        metadata: ((BrateTecDocumentMetadata?) -> BrateTecDocumentMetadata?)? = null,
    ): BrateTecDocument {
        return BrateTecDocument(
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

        fun fromJsonString(jsonString: String): BrateTecDocument {
            // Every decoded document passes through refreshIfStale before it is returned.
            return getJson().decodeFromString<BrateTecDocument>(jsonString).refreshIfStale()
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
