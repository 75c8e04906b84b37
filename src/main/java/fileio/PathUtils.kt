/*
 * Joins and normalizes path strings with the platform separator.
 */
package fileio

val windowsDrivePattern = "\\w{1}:\\\\.*".toRegex()
fun String.joinPath(child: String) = FileTreeLister.joinPaths(this, child)
fun FileTreeLister.joinPaths(dirPath: String, child: String): String {
    val parent = dirPath.trimEnd(separatorChar)
    val trimmedChild = child.trimStart(separatorChar)
    // Separators at the join point are collapsed to one, e.g. "/a/" and "/b" give "/a/b".
    return "$parent$separatorChar$trimmedChild"
}

fun FileTreeLister.normalize(path: String): String {
    val fullPath =
        if (path.isEmpty() || path.startsWith('.') || !(path.contains(':') || path.startsWith(separatorChar))) {
            FileTreeLister.currentDirectory().joinPath(path)
        } else {
            path
        }.replace("$separator.$separator", separator)

    // A trailing "/." is dropped, e.g. "/a/." becomes "/a".
    val joinedPath = if (fullPath.isNotEmpty() && fullPath.endsWith("$separator.")) {
        fullPath.take((fullPath.length - "$separator.".length).coerceAtLeast(0))
    } else fullPath

    val paths = mutableListOf<String>()
    for (p in joinedPath.split(separator)) {
        // ".." removes the previous segment but never the root's empty first segment. For example,
        // "/a/b/.." splits into "", "a", "b", ".." and ends as "/a".
        if (p == ".." && paths.size > 1 && paths[0] != "..") {
            paths.popLast()
        } else paths.add(p)
    }
    return paths.joinToString(separator = separator)
}

fun <E> MutableList<E>.popLast() = if (isEmpty()) null else removeAt(lastIndex)
