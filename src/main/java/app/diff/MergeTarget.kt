package app.diff

/**
 * Collects the field rules of one merge; RuleEvaluator applies them from the source onto the target.
 */
class MergeTarget<T> internal constructor() {
    internal val rules = mutableListOf<Rule>()
}

/**
 * Adds a rule copying one field: when the source's field is non-null it is set on the target.
 */
@Suppress("UNCHECKED_CAST")
fun <T, V> MergeTarget<T>.mergeField(getter: T.() -> V?, setter: T.(V) -> Unit) {
    addRule({ (it as T).getter() }, { target: Any?, value: Any? -> (target as T).setter(value as V) })
}
