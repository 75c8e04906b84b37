package users

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** The app's configuration blocks; each is absent when the request's version of it is current. */
@Serializable
data class GetClientConfigurationResponse(
    val fileMaxTime: ClientConfigurationFileMaxTime? = null,
    val voiceCharacters: JsonElement? = null,
    val screenAD: ClientConfigurationScreenAD? = null,
    val motionCallPrice: ClientConfigurationMotionCallPrice? = null,
    val deviceNameInfo: ClientConfigurationDeviceNameInfo? = null,
    val logBucket: ClientConfigurationLogBucket? = null,
    val tagsOnTab: JsonElement? = null,
    val tagsOnSearch: JsonElement? = null,
)
