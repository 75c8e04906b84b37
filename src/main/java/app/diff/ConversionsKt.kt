/*
 * Helpers for hash-map capacity sizing, nullable Int and Boolean conversion, and rebuilding a map
 * from transformed entries.
 */
package app.diff

internal inline fun Iterable<*>.sizeOrDefault(default: Int): Int {
    return if (this is Collection<*>) this.size else default
}
internal fun initialCapacity(size: Int): Int = if (size < 0) size else {
    when {
        size < 3 -> size + 1
        // Keeps the load under 0.75, e.g. size 12 gives 12/.75+1 = 17.
        size < 1 shl 30 -> (size / .75f + 1.0f).toInt()
        else -> Int.MAX_VALUE
    }
}
internal fun Int?.toBoolean(ifNullValue: Boolean? = null): Boolean? =
    if (this == null) ifNullValue as Boolean? else this == 1
internal fun Boolean?.toInt(ifNullValue: Int? = null): Int? =
    if (this == null) ifNullValue as Int? else if (this) 1 else 0
internal inline fun Map<*, *>.mapEntries(transform: (Map.Entry<*, *>) -> Any?): Map<*, *> {
    val destination = LinkedHashMap<Any?, Any?>()
    for (item in this.entries) {
        // Throws unless transform returns a Pair; a repeated key overwrites the earlier value.
        val transformed = transform(item) as Pair<*, *>
        destination.put(transformed.first, transformed.second)
    }
    return destination
}
