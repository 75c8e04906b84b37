package event

import kotlinx.serialization.Serializable

@Serializable
data class DownloadResult(
    val dstPaths: List<String>?,
    val error: CodedException?,
)
