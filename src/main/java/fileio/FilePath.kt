/*
 * Wraps a path string with its normalized absolute and parent forms. exists, isDirectory,
 * isRegularFile and lastModified are read once at construction, so they go stale after create or
 * delete. length is queried on each access.
 */
package fileio

class FilePath(val path: String) {
    val absolutePath = FileTreeLister.normalize(path)
    /**
     * Appends ".." and normalizes, e.g. "/a/b.txt" becomes "/a".
     */
    val parentPath: String = FileTreeLister.normalize(path.joinPath(FileTreeLister.separator + ".."))

    val exists = FileTreeLister.exists(absolutePath)

    val isDirectory = FileTreeLister.isDirectory(absolutePath)
    val isRegularFile = FileTreeLister.isFile(absolutePath)

    val length: Long
        get() = FileTreeLister.length(absolutePath)

    val lastModified: Long = FileTreeLister.lastModified(absolutePath)

    val parentFile get() = FilePath(parentPath)

    fun mkdirs(): Boolean = FileTreeLister.mkdirs(absolutePath)

    fun delete() = FileTreeLister.deleteFile(absolutePath)

    fun createFile() = FileTreeLister.createFile(absolutePath)
}
