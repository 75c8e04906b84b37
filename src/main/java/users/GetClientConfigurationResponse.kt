package users

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

/** The app's configuration blocks; each is absent when the request's version of it is current. */
@Serializable
data class GetClientConfigurationResponse(
    var fileMaxTime: ClientConfigurationFileMaxTime? = null,
    var voiceCharacters: JsonElement? = null,
    var screenAD: ClientConfigurationScreenAD? = null,
    var motionCallPrice: ClientConfigurationMotionCallPrice? = null,
    var deviceNameInfo: ClientConfigurationDeviceNameInfo? = null,
    var logBucket: ClientConfigurationLogBucket? = null,
    var tagsOnTab: ClientConfigurationTagsOnTab? = null,
    var tagsOnSearch: ClientConfigurationTagsOnSearch? = null,
)

/** The configuration as the SDK keeps it: the same blocks, each merged in from the latest response. */
typealias ClientConfiguration = GetClientConfigurationResponse

/** The collection tags shown on the tab bar, with the version the request sends back. */
@Serializable
data class ClientConfigurationTagsOnTab(val value: JsonElement? = null, val version: Long) {
    /** The ids of the tags the tab bar offers: the block's value read as a list of numbers. */
    val limited: List<Int> get() = value.tagIds()
}

/** The collection tags offered in search, with the version the request sends back. */
@Serializable
data class ClientConfigurationTagsOnSearch(val value: JsonElement? = null, val version: Long) {
    /** The ids of the tags search offers, read as [ClientConfigurationTagsOnTab.limited] is. */
    val temperament: List<Int> get() = value.tagIds()
}

private fun JsonElement?.tagIds(): List<Int> = (this as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.intOrNull }
