/*
 * Tracks the pair key and pairing credential for one device, each with a timestamp, plus related
 * jobs.
 */
package app.device2

import kotlinx.coroutines.Job
import time.Clock
import devices2.GetPairBindingStatusResponse
import devices2.PairKeyResponse
import logging.Logger

public class PairingState(
    public var pairKey: PairKeyResponse? = null,
    public var pairKeyTime: Long = 0L,
    public var timerJob: Job? = null,
    public var pairCredential: GetPairBindingStatusResponse? = null,
    public var credentialTime: Long = 0L,
    public var expiryJob: Job? = null,
    public var lastPairTime: Long = 0L,
) {
    public fun isPairKeyValid(): Boolean {
        val now = Clock.now()
        // Valid only within 0 to 2000 Clock.now units after credentialTime; a timestamp ahead of
        // now gives a negative difference and counts as invalid.
        return pairCredential != null && ((now - credentialTime) in 0 until 2001)
    }

    public fun clearPairKey(
        serialNumber: String,
    ) {
        // With no pair key this returns early, so an existing credential is left in place; jobs
        // and lastPairTime are never touched.
        val pk = pairKey ?: return

        Logger.info("[$serialNumber] Clear pairKey: $pk!")

        pairKey = null
        pairKeyTime = 0L
        pairCredential = null
        credentialTime = 0L
    }
}
