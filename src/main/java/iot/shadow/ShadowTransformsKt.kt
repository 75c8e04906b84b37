package iot.shadow

import time.Clock

/**
 * Desired and reported settings get counter 0. Delta settings are copied with no rule, so their
 * fields keep their values.
 */
fun resetSettings(state: ShadowState) = state.copy(
    desiredRule = ::zeroPrimaryCounter,
    reportedRule = ::zeroSecondaryCounter,
    deltaRule = ::clearCounters
)

/**
 * Resets the document when its metadata timestamp (in seconds) is older than 30 minutes.
 */
fun refreshIfStale(state: ShadowDocument): ShadowDocument {
    // The clock is in milliseconds while the timestamp is in seconds. Desired is checked first,
    // then reported. With neither present, the timestamp is 0, so any current clock reading counts
    // as stale.
    val now = Clock.currentTimeMillis()
    val timestamp = state.metadata?.desired?.upgradeState?.timestamp
        ?: state.metadata?.reported?.upgradeState?.timestamp
        ?: 0L

    // Example: timestamp 1000 s is 1,000,000 ms, so the document resets once now exceeds 2,800,000
    // ms.
    return if (now - timestamp * 1000 > 30 * 60 * 1000) {
        state.copy(
            state = ::resetSettings,
            metadata = ::clearSection
        )
    } else state
}

fun zeroPrimaryCounter(settings: IoTDeviceShadow?): IoTDeviceShadow? {
    if (settings != null) {
        // The rule ignores the previous counter value.
        return settings.copy(upgradeStateMerge = { 0 })
    }
    return null
}

fun zeroSecondaryCounter(settings: IoTDeviceShadow?): IoTDeviceShadow? {
    if (settings != null) {
        return settings.copy(upgradeStateMerge = { 0 })
    }
    return null
}

fun clearCounters(settings: IoTDeviceShadow?): IoTDeviceShadow? {
    if (settings != null) {
        return settings.copy()
    }
    return null
}

fun clearSection(metadata: BrateTecDocumentMetadata?): BrateTecDocumentMetadata? {
    if (metadata != null) {
        return metadata.copy(
            desired = { it?.copy() },
            reported = { it?.copy() }
        )
    }
    return null
}

fun <T, R> mergeValue(base: T, preferred: T?, select: (T) -> R, rule: ((R) -> R?)?): R {
    return transformOrKeep(base, preferred, select, rule)
}

/**
 * Selects a value from [preferred] (or [base] when it is null) and applies [rule];
 * the selected value is kept when the rule yields null.
 */
fun <T, R> transformOrKeep(base: T, preferred: T?, select: (T) -> R, rule: ((R) -> R?)?): R {
    // Whichever object is chosen supplies the value, even if its field is null. For example, a
    // preferred capMax of null wins over a base of 5.
    val value = select(preferred ?: base)
    if (rule != null) {
        val result = rule(value)
        // Unlike transformThen, a null result cannot clear the value.
        if (result != null) {
            return result
        }
    }
    return value
}

/**
 * Selects a value from [other] (or [base] when it is null) and applies [rule] when one is given.
 */
fun <T, R> transformThen(base: T, other: T?, transform: (T) -> R, rule: ((R) -> R)?): R {
    // A null result from rule is returned as-is, so a rule can clear a field.
    val value = transform(other ?: base)
    if (rule == null) {
        return value
    }
    return rule(value)
}
