package app.util

import logging.Logger

/**
 * Runs block and logs what it throws instead of passing it on; null when it threw.
 */
inline fun <T> runSafely(block: () -> T): T? =
    try {
        block()
    } catch (e: Throwable) {
        Logger.error("runSafely: ${e.stackTraceToString()}")
        null
    }
