/*
 * Extensions on FileTreeLister that wrap java.io.File for the path queries and edits used by
 * FilePath, FileOpener and directory listing.
 */
package fileio

import java.io.File

fun FileTreeLister.currentDirectory(): String = File("").absolutePath

val FileTreeLister.separator: String
    get() = File.separator

val FileTreeLister.separatorChar: Char
    get() = File.separatorChar

/**
 * File.list returns null for a non-directory or unreadable path, which becomes an empty list. Each
 * child name gets the parent prefixed with the parent's own delimiter, e.g. "/tmp" and "a" give
 * "/tmp/a".
 */
fun FileTreeLister.list(path: String): List<String> =
    File(path).list()?.toList()?.map {
        // Keep backslashes for paths that already use them
        val delimiter = if (path.contains("\\")) "\\" else "/"
        if (!path.endsWith(delimiter)) "$path$delimiter$it" else "$path$it"
    } ?: emptyList()


fun FileTreeLister.exists(path: String): Boolean = File(path).exists()

// Last non-empty segment of a slash-separated path
fun FileTreeLister.fileName(path: String): String = path.split("/").last { it.isNotEmpty() }

fun FileTreeLister.length(path: String): Long = File(path).length()
fun FileTreeLister.isDirectory(path: String): Boolean = File(path).let { it.exists() && it.isDirectory }
fun FileTreeLister.isFile(path: String): Boolean = File(path).let { it.exists() && it.isFile }
fun FileTreeLister.lastModified(path: String): Long = File(path).lastModified()
/**
 * A path that is already absent counts as deleted.
 */
fun FileTreeLister.deleteFile(path: String): Boolean = File(path).let { !it.exists() || it.delete() }
/**
 * An existing path counts as created, so this returns false only when creation itself fails.
 */
fun FileTreeLister.createFile(path: String): Boolean = File(path).let { it.exists() || it.createNewFile() }
fun FileTreeLister.mkdirs(path: String): Boolean = File(path).mkdirs()
/**
 * Replaces any existing destPath; copyTo throws on failure rather than returning false.
 */
fun FileTreeLister.copyFile(srcPath: String, destPath: String): Boolean =
    File(srcPath).copyTo(File(destPath), overwrite = true).exists()
fun FileTreeLister.rename(srcPath: String, destPath: String): Boolean = File(srcPath).renameTo(File(destPath))
