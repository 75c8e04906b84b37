/*
 * Collects paths under a directory; when recursive, subdirectories are expanded into their
 * contents and not listed themselves.
 */
package fileio

object FileTreeLister {
    fun listPaths(path: String, recursively: Boolean): List<String> {
        val pathList = mutableListOf<String>()
        list(path).forEach {
            if (!recursively || !isDirectory(it)) {
                pathList.add(it)
            } else {
                pathList.addAll(listPaths(it, true))
            }
        }
        return pathList
    }
}
