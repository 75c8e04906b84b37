/*
 * These overrides of the CacheStore3 hooks load, merge and save a device profile through the
 * device API. fetchFromSource turns the loaded data into a ContextHolder of enabled, count and
 * name. isChanged merges one holder into another. writeData turns a holder into a ProfileUpdate
 * and sends it only when EmptyChecks does not call it empty.
 */
package unnamed

import kotlin.coroutines.cancellation.CancellationException

class ProfileSaver(longValue: Long?, sessionIdFromDevice: String?) :
    CacheStore3(longValue, sessionIdFromDevice) {

    override suspend fun fetchFromSource(device: DeviceInfo): ContextHolder? {
        LogHelper.debugLazy(DeviceLogMessage(device, 1))
        // Any load failure yields no profile; cancellation is passed on.
        val data = try {
            ServiceLocator.apis.deviceApi.loadProfile(device.deviceId, device.token) as OptionalSettings2
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return null
        }
        return ContextHolder(data.enabled, data.count, data.name)
    }

    // Copies every non-null field of the first value into the second
    override fun isChanged(
        obj: Any?,
        obj2: Any?
    ): Boolean {
        val data = obj as ContextHolder
        val data2 = obj2 as ContextHolder
        val steps = listOf(
            FieldCopyStep(FieldReader(25), FieldWriter(19)),
            FieldCopyStep(FieldReader(26), FieldWriter(20)),
            FieldCopyStep(FieldReader(27), FieldWriter(21)),
        )
        var changed = false
        for (step in steps) {
            // A null read leaves the target's field as it was. The result is true once any field
            // is written, even if the written value equals the old one.
            val oldValue = step.read.invoke(data)
            if (oldValue == null) continue
            step.write.invoke(data2, oldValue)
            changed = true
        }
        return changed
    }

    override suspend fun writeData(device: DeviceInfo, dataObject: Any?) {
        val data = dataObject as ContextHolder
        var userAccountData: ProfileUpdate? = ProfileUpdate(data.enabled, data.count, data.name)
        // An update that counts as empty is dropped, so no save request is sent.
        if (EmptyChecks.isEmpty(userAccountData)) {
            userAccountData = null
        }
        if (userAccountData != null && !EmptyChecks.isEmpty(userAccountData)) {
            ServiceLocator.apis.deviceApi.saveProfile(device.deviceId, device.token, userAccountData)
        }
    }
}
