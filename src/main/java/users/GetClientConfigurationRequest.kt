/*
 * Client configuration request whose seven optional Long fields all default to null, so callers
 * may set only some.
 */
package users

import kotlinx.serialization.Serializable

@Serializable
data class GetClientConfigurationRequest(
    val fileMaxTime: Long? = null,
    val voiceCharacters: Long? = null,
    val screenAD: Long? = null,
    val motionCallPrice: Long? = null,
    val deviceNameInfo: Long? = null,
    val logBucket: Long? = null,
    val tagsOnTab: Long? = null
)
