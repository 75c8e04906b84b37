/*
 * Serializable record of one sandbox asset file's paths, size and optional md5.
 */
package app.talnonor

import kotlinx.serialization.Serializable

@Serializable
data class SandboxAssetsFileInfo(
    val absolutePath: String,
    val name: String,
    val path: String,
    val md5: String?,
    val length: Long
)
