package fileio

/**
 * stream is typed Any; read2, write2 and close2 check its runtime type on each use.
 */
class FileHandle(val stream: Any?, val attributes: FileWriterOptions)
