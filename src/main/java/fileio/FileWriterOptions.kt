package fileio

/**
 * How FileOpener opens a file: read gives an input stream, else an output stream that overwrite
 * empties first (otherwise it appends); create makes missing parent directories.
 */
data class FileWriterOptions(val read: Boolean, val overwrite: Boolean, val create: Boolean)
