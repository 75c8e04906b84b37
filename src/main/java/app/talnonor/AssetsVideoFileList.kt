/*
 * Serializable list of video entries; a missing videos field decodes as an empty list.
 */
package app.talnonor

import kotlinx.serialization.Serializable

@Serializable
data class AssetsVideoFileList(
    val videos: List<AssetsVideoInfo> = emptyList(),
)
