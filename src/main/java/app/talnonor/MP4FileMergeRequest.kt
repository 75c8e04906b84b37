package app.talnonor

import kotlinx.serialization.Serializable

/**
 * mp4 文件合并接口
 */
@Serializable
data class MP4FileMergeRequest(
    val outputPath: String,
    val inputPaths: List<String>
)
