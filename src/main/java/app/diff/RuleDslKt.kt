/*
 * Registers a getter and setter pair as a Rule on the merge target.
 */
package app.diff

internal fun MergeTarget<*>.addRule(getter: (Any) -> Any?, setter: Function2<*, Any?, Any?>) {
    rules += Rule(getter, setter as Function2<Any?, Any?, Any?>)
}
