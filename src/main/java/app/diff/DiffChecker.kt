/*
 * Detects changes between a previous and a current value in three ways: objects by selected
 * properties, collections element by element in order, and maps key by key. Each check returns
 * false for equal inputs and true when exactly one side is null, before any comparator runs.
 */
package app.diff

object DiffChecker {

    fun <T : Any> hasChangedProperty(
        last: T?,
        current: T?,
        list: Collection<(T) -> Any?>,
        diff: (Any?, Any?) -> Boolean = { a, b -> a != b }
    ) =
        when {
            last == current -> false
            last == null && current != null -> true
            last != null && current == null -> true
            // When both objects are non-null and unequal but no property selectors are given, no
            // change is reported.
            list.isEmpty() -> false
            else -> list.any { prop ->
                val lhs = if (last == null) null else prop(last)
                val rhs = if (current == null) null else prop(current)
                diff(lhs, rhs)
            }
        }

    fun <T> hasChangedElements(
        last: Collection<T>?,
        current: Collection<T>?,
        diff: (T, T) -> Boolean = { a, b -> a != b },
    ) =
        when {
            last == current -> false
            last == null && current != null -> true
            last != null && current == null -> true
            // A size mismatch counts as a change, so the positional loop below only sees equal
            // sizes.
            last?.size != current?.size -> true
            last == null -> true
            else -> last.indices.any { index ->
                diff(
                    last.elementAt(index),
                    current!!.elementAt(index)
                )
            }
        }

    fun hasChangedEntries(
        last: Map<*, *>?,
        current: Map<*, *>?,
        diff: (Any?, Any?) -> Boolean,
    ) =
        when {
            last == current -> false
            last == null && current != null -> true
            last != null && current == null -> true
            // Only keys of last are visited; a key absent from current is compared against null.
            last?.size != current?.size -> true
            last == null -> true
            else -> last.keys.any { key ->
                diff(
                    last[key],
                    if (current == null) null else current[key]
                )
            }
        }

}
