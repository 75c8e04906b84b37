/*
 * Fetches a pair key from the device HTTP service and retries up to 10 times until the key matches
 * the serial number within expirationInMillis. Every fetched key, whether it matches or not, is
 * stored in BindingManager.pairStates under the mutex, together with its fetch time and a new
 * sequence number. After a mismatch it waits for expireAtMillis when that value is positive and
 * below maxWaitMillis, or for 3 seconds when it is missing or not positive. It returns null once
 * the retries run out or the wait would be too long.
 */
package app.device2

import devices2.PairKeyResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import logging.Logger
import sdk.SdkCore
import app.value.convert.JsonDefaults
import time.Clock

/**
 * Fetch pair key.
 */
internal suspend fun fetchPairKey(
    serialNumber: String,
    expirationInMillis: Int,
    maxWaitMillis: Long
): PairKeyResponse? {
    var retry = 0
    // retry grows only on a mismatch, because a match returns at once and exceptions from
    // getPairKey propagate.
    while (retry < 10) {
        val client = SdkCore.serviceHub.deviceHttpService
        val pairKey = client.getPairKey(serialNumber)
        val timeMillis = Clock.now(false)
        val expireIn = pairKey.expireAtMillis
        Logger.debug("NVPairKey: sn:$serialNumber, time:$timeMillis, expireIn:$expireIn, key:${JsonDefaults.lenientJson.encodeToString(pairKey)}")
        BindingManager.mutex.withLock {
            val pairingStates = BindingManager.pairStates
            // An existing state is reused, so only its key and time fields are replaced.
            val state = pairingStates[serialNumber] ?: PairingState()
            state.pairKey = pairKey
            state.pairKeyTime = Clock.now()
            state.lastPairTime = BindingManager.nextSequence()
            pairingStates[serialNumber] = state
        }
        if (pairKey.matchesSerial(serialNumber, expirationInMillis)) {
            Logger.debug("Using pair key ${pairKey.pairKey} for $serialNumber.")
            return pairKey
        } else {
            retry++
            Logger.warning("NVPairKey: server returned a deprecated key ${pairKey.pairKey} for $serialNumber (retry:$retry, PairRecord: ${PairKeyResponse.getSerialNumber(pairKey)}, expirationInMillis: $expirationInMillis)!")
            if (expireIn != null && expireIn > 0) {
                // For example, expireIn 5000 with maxWaitMillis 3000 stops the loop, while
                // expireIn 2000 waits 2000 ms and fetches again.
                if (expireIn >= maxWaitMillis) {
                    Logger.debug("Takes too long to get the next pair key for $serialNumber, skipped!.")
                    break
                } else {
                    Logger.debug("Wait $expireIn ms to get next pair key for $serialNumber!.")
                    delay(expireIn)
                }
            } else {
                Logger.debug("Try get pair key for $serialNumber again 3s later.")
                delay(3000L)
            }
        }
    }
    return null
}
