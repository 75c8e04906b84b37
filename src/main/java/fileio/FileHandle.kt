package fileio

/**
 * stream is typed Any; read, write and close check its runtime type on each use.
 */
class FileHandle(val stream: Any?, val attributes: FileWriterOptions)
