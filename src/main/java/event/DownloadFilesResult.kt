package event

data class DownloadFilesResult(
    val files: List<Any>,
    val error: CodedError?,
)
