/*
 * Reads the Pts attribute of the first NVT4 group, defaulting to 0.
 */
package nvt4.reader

fun FileDescription.findPts(): Long {
    return this.mediaInfos
        .firstOrNull { it.type == "NVT4" }
        ?.attributes?.get("Pts")?.toLong() ?: 0
}
