/*
 * Copies a property read from the last object onto the current one, returning true only when last,
 * the read value and current are all non-null.
 */
package app.diff

internal class Rule(
    private val getter: (Any) -> Any?,
    private val setter: Function2<Any?, Any?, Any?>
) {
    fun apply(last: Any?, current: Any?) =
        if (last == null) false
        else run {
            val prop = getter(last)
            if (prop == null || current == null) false else {
                setter(current, prop)
                true
            }
        }
}
