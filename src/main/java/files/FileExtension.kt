package files

/** The extension of the file name at the end of [path], null when the name has none. */
fun getExtension(path: String): String? =
    path.substringAfterLast('/').substringAfterLast('.', "").ifEmpty { null }
