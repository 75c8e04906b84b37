package files

/**
 * Parse the number from a filename using regex pattern matching.
 *
 * Tries the primary, secondary and tertiary filename patterns in turn.
 *
 * @param filePath Full file path or filename to parse
 * @return Parsed number or 0 if no number found
 */
object FileNumberParser {
    /**
     * Each pattern is tested in order, so a name matching several formats is parsed by the first
     * that matches. Any name that matches none, or whose chosen part is not a valid Long, yields
     * 0.
     */
    fun getFileNumber(filePath: String): Long {
        var fileNo = 0L

        // Primary format: the number is the third '_'-separated part
        if (FileNamePatterns.primary().matches(filePath)) {
            // matches() has already required the whole string to fit, so match.value here is the
            // entire filePath.
            val matchResult = FileNamePatterns.primary().find(filePath)
            matchResult?.let { match ->
                val seqPart = match.value.split("_").getOrNull(2)
                // toLongOrNull returns null for non-digits or a value beyond Long range, which
                // leaves 0.
                seqPart?.toLongOrNull()?.let { fileNo = it }
            }
        }
        // Secondary format: the number is the last '_'-separated part
        else if (FileNamePatterns.secondary().matches(filePath)) {
            val matchResult = FileNamePatterns.secondary().find(filePath)
            matchResult?.let { match ->
                val seqPart = match.value.split("_").lastOrNull()
                seqPart?.toLongOrNull()?.let { fileNo = it }
            }
        }
        // Tertiary format: the number is the last '_'-separated part
        else if (FileNamePatterns.tertiary().matches(filePath)) {
            val matchResult = FileNamePatterns.tertiary().find(filePath)
            matchResult?.let { match ->
                val seqPart = match.value.split("_").lastOrNull()
                seqPart?.toLongOrNull()?.let { fileNo = it }
            }
        }

        return fileNo
    }
}
