package iot.shadow

import query.SubscriptionQuery

/**
 * Takes the field from [other] (or from this when [other] is null) and passes it through [rule];
 * a rule answering null keeps the chosen value.
 */
internal fun <T, R> T.merge(other: T?, select: (T) -> R, rule: ((R) -> R?)?): R {
    val value = select(other ?: this)
    return rule?.invoke(value) ?: value
}

/**
 * Takes the field from [other] (or from [base] when [other] is null) and passes it through [query].
 */
@Suppress("UNCHECKED_CAST")
internal fun <T, R> mergeField(base: T, other: T?, select: (T) -> R, query: SubscriptionQuery?): R {
    val value = select(other ?: base)
    return if (query == null) value else query(value) as R
}

/**
 * Takes the field from [from] when [from] is given and [accept] (if any) accepts its value;
 * otherwise keeps this instance's field.
 */
internal fun <T, R> T.thenIf(from: T?, select: (T) -> R, accept: ((R) -> Boolean)?): R {
    if (from == null) return select(this)
    val value = select(from)
    return if (accept == null || accept(value)) value else select(this)
}

/**
 * Takes the field from [other] (or from this when [other] is null) and passes it through [rule].
 */
internal fun <T, R> T.mergeNonNull(other: T?, select: (T) -> R, rule: ((R) -> R)?): R {
    val value = select(other ?: this)
    return if (rule == null) value else rule(value)
}
