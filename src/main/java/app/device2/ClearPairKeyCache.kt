package app.device2

import devices2.PairKeyResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.withLock
import logging.Logger

/**
 * Clear provided pair key cache.
 *
 * @param serialNumber Device serial number.
 * @param pairKey Pair key response object.
 */
internal suspend fun clearPairKeyCache(serialNumber: String, pairKey: PairKeyResponse) {
    // Any failure other than cancellation is logged and swallowed, so the caller never sees an error.
    try {
        Logger.debug("[$serialNumber] clear pairKey:${pairKey.pairKey} after bound successfully!")
        val mutex = BindingManager.getMutex()
        // Matches on the pair key value, so every cached state holding this key is cleared, not
        // only the state for this serial number.
        mutex.withLock {
            val pairingStates = BindingManager.getPairStates()
            pairingStates.forEach { entry ->
                entry.value.takeIf { it.pairKey?.pairKey == pairKey.pairKey }?.clearPairKey(entry.key)
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Logger.error("Failed to clearPairKeyCache: ${e.stackTraceToString()}")
    }
}
