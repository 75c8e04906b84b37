/*
 * Pairs the list of downloaded file names with an optional coded error.
 */
package event

data class DownloadFilesResult(
    val files: List<String>,
    val error: CodedError?,
)
