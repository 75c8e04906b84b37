/*
 * Serializable wrapper for file records; a missing files field decodes as empty.
 */
package app.talnonor

import kotlinx.serialization.Serializable

@Serializable
data class SandboxAssetsFileList(
    val files: List<SandboxAssetsFileInfo> = listOf()
)
