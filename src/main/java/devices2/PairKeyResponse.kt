/*
 * Holds a device pair key with its expiry and region, and tracks which serial number each key is
 * bound to in one map shared by all instances. Checks accept a serial when the key has no binding
 * yet or is already bound to that same serial. The first successful register call for a key
 * therefore decides every later check. matchesSerial also requires a present, unexpired key.
 */
package devices2

import app.value.convert.JsonDefaults
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import logging.Logger
import time.Clock

@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.GetPairKeyResponse")
class PairKeyResponse(
    val pairKey: String? = null,
    val expireAt: Long? = null,
    val regionId: Int?= null
) {
    // Time left until expiry in milliseconds; expireAt may be given in seconds (10 digits) or milliseconds (13 digits).
    val expireAtMillis: Long?
        get() = when (expireAt?.toString()?.length) {
            // A null expireAt gives null, and so does any length other than 10 or 13 digits, so
            // such a response is never usable.
            null -> null
            // Seconds are scaled to milliseconds first: 1700000000 becomes 1700000000000 before
            // Clock.now(false) is subtracted.
            10 -> {
                expireAt?.times(1000)?.minus(Clock.now(false))
            }
            13 -> {
                expireAt?.minus(Clock.now(false))
            }
            else -> null
        }

    /**
     * The now argument is compared with the remaining time, not an absolute instant: 5000 ms left
     * passes with now 3000 and fails with now 6000.
     */
    fun isUsable(now: Int): Boolean {
        val pairKey = this.pairKey
        val expireAtMillis = this.expireAtMillis

        return !pairKey.isNullOrEmpty() && expireAtMillis != null && expireAtMillis > now
    }

    fun matchesSerial(serialNumber: String, now: Int): Boolean {

        if (!isUsable(now)) {
            Logger.error("Invalid key for $serialNumber, pairKey:${maskKey(pairKey)}!")
            return false
        }

        // A key with no bound serial yet is accepted for any serial.
        val record = getSerialNumber(this)
        return record == null || record == serialNumber
    }

    override fun toString(): String {
        val json = JsonDefaults.defaultJson
        val jsonElement = json.encodeToString(this)
        return "$jsonElement"
    }

    companion object {
        private val serialByPairKey: MutableMap<String?, String> = LinkedHashMap()

        fun getSerialNumber(pairKey: PairKeyResponse?): String? {
            return serialByPairKey[pairKey?.pairKey]
        }

        /**
         * Same binding check as matchesSerial, but without the expiry test.
         */
        fun isSerialAllowed(serialNumber: String, pairKey: PairKeyResponse?): Boolean {
            val pairKeyValue = pairKey?.pairKey
            if (pairKeyValue.isNullOrEmpty()) {
                Logger.error("Invalid key for $serialNumber, pairKey:$pairKey!")
                return false
            }

            val record = serialByPairKey[pairKeyValue]
            return record == null || record == serialNumber
        }

        fun register(serialNumber: String, pairKey: PairKeyResponse) {

            val pairKeyValue = pairKey.pairKey
            // Registering the same serial again rewrites the same value, while a different serial
            // for a bound key is rejected.
            if (pairKeyValue.isNullOrEmpty() || !PairKeyResponse.isSerialAllowed(serialNumber, pairKey)) {
                val record = serialByPairKey[pairKeyValue]
                Logger.warning("PairRecord key ${maskKey(pairKeyValue)} is used by $record, reject access for $serialNumber!")
                return
            }
            serialByPairKey[pairKeyValue] = serialNumber
            Logger.info("PairRecord $serialNumber:${maskKey(pairKeyValue)}.")
        }

        // Keeps the pair key out of the logs, showing only a short prefix.
        private fun maskKey(key: String?): String {
            // For example, abcdef becomes abcd***.
            return if (key.isNullOrEmpty()) "$key" else "${key.take(4)}***"
        }

    }

}
