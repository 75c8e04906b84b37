package app.diff

/**
 * apply runs before || a, so every rule still runs after one returns true.
 */
internal object RuleEvaluator {

    // Every rule is applied; the result tells whether any of them copied a value.
    fun <T : Any> mergeFromSrcToDst(last: T?, current: T?, builder: MergeTarget<T>.() -> Unit) = MergeTarget<T>()
        .also(builder)
        .rules
        .fold(false, fun(a: Boolean, b: Rule) = b.apply(last, current) || a)

}
