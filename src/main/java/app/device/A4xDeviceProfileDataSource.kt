/*
 * Keeps a cached device profile (name and location id) per serial number and pushes profile edits
 * to the remote services. Reads return a cached profile first, then build one from the raw Siren
 * node cached by SirenReadSource, and fail if neither exists. Writes go through updateDevice,
 * which calls the A4x client once for each field that is set and, after each call, stores a merged
 * profile back in the cache. A4x API failures are passed to KickedOutRegistry.handleError instead
 * of propagating.
 */
package app.device

import a4x.http.A4xApiException
import a4x.http.api.A4xRawDeviceNode
import app.device7.BaseDataSource
import app.device7.CacheEntry
import app.device7.DeviceModel2
import app.device7.syncSnapshots
import app.diff.RuleEvaluator
import app.diff.mergeField
import logging.LogPriority
import client.config.HttpClientConfig
import devices2.UpdateDeviceProfilesRequest
import logging.Logger
import logging.simpleClassName
import sdk.SdkCore

class A4xDeviceProfileDataSource : BaseDataSource<A4xDeviceProfile?>(
    null, "A4xDeviceProfileDataSource"
) {
    init {
        // Passes SirenReadSource's source to syncSnapshots, with snapshotToInfo as the mapper from
        // each raw node snapshot to a profile.
        syncSnapshots(SirenReadSource.source, { key, snapshot ->
            A4xDeviceProfileDataSource.snapshotToInfo(
                key,
                snapshot
            )
        })
    }

    override suspend fun submitToDevice(
        device: DeviceModel2,
        data: A4xDeviceProfile?,
    ) {
        // The profile must be non-null here; a null value throws NullPointerException from the
        // non-null assertion.
        updateDevice(device, data!!)
    }

    override fun isDataChanged(
        src: A4xDeviceProfile?,
        dst: A4xDeviceProfile?,
    ): Boolean =
        RuleEvaluator.mergeFromSrcToDst(src!!, dst!!) {
            // Both sides must be non-null; the merge rules cover deviceName and locationId.
            mergeField({ deviceName }, { deviceName = it })
            mergeField({ locationId }, { locationId = it })
        }

    suspend fun updateDevice(device: DeviceModel2, profile: A4xDeviceProfile) {
        val sn = device.serialNumber
        val a4xSn = KickedOutRegistry.getA4xSerialNumber(sn)
        val name = profile.deviceName
        val locationId = profile.locationId
        val oldEntry = getCacheEntry(sn)
        Logger.logLazy(LogPriority.VERBOSE, null, null) { describeUpdate(sn, a4xSn, oldEntry, name, locationId) }
        KickedOutRegistry.checkKickedOut(sn)
        try {
            // A null or empty name skips the rename, including its cache write.
            if (!name.isNullOrEmpty()) {
                HttpClientConfig.client.updateDeviceName(a4xSn, name, device.region)
                try {
                    // A failure of this second update is only logged; the A4x rename above has
                    // already succeeded, so the cache is still updated.
                    SdkCore.serviceHub.deviceHttpService.updateDevice(
                        device.type,
                        UpdateDeviceProfilesRequest(name), device.region
                    )
                } catch (e: Exception) {
                    Logger.error("$sn: update deviceName $name failed. err: ${e.message}")
                }
                // The entry is re-read after the remote calls so the saved profile keeps the
                // location id cached at that moment, e.g. cached ('Old', 7) renamed to 'Hall'
                // stores ('Hall', 7).
                val entry = getCacheEntry(sn)

                val cachedProfile: A4xDeviceProfile? = entry?.value as A4xDeviceProfile?

                saveToCache(
                    sn,
                    A4xDeviceProfile(name, cachedProfile?.locationId),
                    caller = this.simpleClassName() + ".updateDeviceName"
                )
            }
            if (locationId != null) {
                HttpClientConfig.client.updateDeviceLocation(a4xSn, locationId, device.region)
                // Re-reading here picks up the name saved just above, so renaming to 'Hall' and
                // moving to 9 together leaves ('Hall', 9) in the cache.
                val entry = getCacheEntry(sn)

                val cachedProfile: A4xDeviceProfile? = entry?.value as A4xDeviceProfile?
                saveToCache(
                    sn,
                    A4xDeviceProfile(cachedProfile?.deviceName, locationId),
                    caller = this.simpleClassName() + ".updateLocId"
                )
            }
        } catch (e: A4xApiException) {
            // Catches A4x errors from either client call; if the location call fails, the name
            // saved before it stays cached.
            KickedOutRegistry.handleError(sn, e)
        }
    }

    override suspend fun fetchFromSource(device: DeviceModel2): A4xDeviceProfile? {
        val sn = device.serialNumber

        // A cached profile is returned without looking at the Siren node.
        getCacheEntry(sn)
            ?.apply {
                (value as A4xDeviceProfile?)?.also {
                    return it
                }
            }

        val a4xSn = KickedOutRegistry.getA4xSerialNumber(sn)
        // Fall back to the raw Siren node when no profile has been cached yet.
        val node = SirenReadSource.source.getCacheEntry(sn)?.value as A4xRawDeviceNode?
        if (node != null) {
            return A4xDeviceProfile(node.deviceName, node.locationId)
        }
        // error throws IllegalStateException; the A4x serial number is used only in this message.
        error("$sn(a4x:$a4xSn) device info is not prepared yet!")
    }

    companion object {
        fun snapshotToInfo(key: String, snapshot: CacheEntry): A4xDeviceProfile {
            val node = snapshot.value as A4xRawDeviceNode?
            return A4xDeviceProfile(node?.deviceName, (snapshot.value as A4xRawDeviceNode?)?.locationId)
        }

        /**
         * Builds the verbose log line, where null values print as the text null, e.g. "sn1:
         * a4xSn:null, name: 'null' -> 'Hall', locationId: 'null' -> '9'".
         */
        fun describeUpdate(
            sn: String,
            a4xSn: String?,
            entry: CacheEntry?,
            newName: String?,
            newLocationId: Int?,
        ): String {
            val profile = entry?.value as A4xDeviceProfile?
            return (sn.toString() + ": a4xSn:" + a4xSn
                    + ", name: '" + profile?.deviceName + "' -> '" + newName + "'"
                    + ", locationId: '" + (entry?.value as A4xDeviceProfile?)?.locationId
                    + "' -> '" + newLocationId + "'")
        }
    }
}
