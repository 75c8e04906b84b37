package paths

/** Splits a URL or file path into its path segments (query and fragment left out). */
object PathParser {
    fun parse(path: String) = ParsedPath(path)
}

class ParsedPath(private val raw: String) {
    fun segments(): List<String> =
        raw.substringBefore('#').substringBefore('?').let { base -> base.substringAfter("://").split('/').filter { it.isNotEmpty() }
            .let { if (base.contains("://")) it.drop(1) else it } }
}
