/*
 * Runs one numbered suspend task, fixed when the runner is built, against device, account,
 * billing, storage or locale services and returns its result as Any?. run is the only entry point
 * and picks a private helper or a direct service call by taskId. Helpers that only have side
 * effects return Unit. Payload helpers return a JSON string, and purchase queries return a
 * RecapLinkResponse. Task 9 builds a second runner with id 7 and runs it on njb.a, so a task can
 * chain back through run.
 */
package unnamed

import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * taskId is read only by run: ids 0 through 27 each map to a branch, and any other value,
 * including a negative one, falls to else and updates the language.
 */
internal class SuspendTaskRunner2(private val taskId: Int) {

    /**
     * Only task 19 (written 0x13) reads input; every other branch ignores it, and branches 4 and
     * 27 return Unit explicitly so every path yields a value.
     */
    suspend fun run(input: Any?): Any? = when (taskId) {
        0 -> runDelayed()
        1 -> ServiceLocator.api.sdkFlow.load()
        2 -> ServiceLocator.api.sdkFlow.reload()
        3 -> ChannelReceiver.channel.awaitValue()
        4 -> {
            DeviceManager.refreshDevices()
            Unit
        }
        5 -> refreshUpgradePaths()
        6 -> runLogout()
        7 -> runStoredConnections()
        8 -> unregisterConnections()
        // Task 9 does the same work as task 7, loading stored connections, but switches to the
        // njb.a context first and returns that result unchanged.
        9 -> withContext(njb.a) {
            SuspendTaskRunner2(7).run(null)
        }
        10 -> MomentApiService.fetchMoments()
        11 -> currentWifiSsid()
        12 -> ServiceLocator.account.fetchInfo()
        13 -> parseDeviceInfo()
        14 -> parseUserInfo()
        15 -> uploadUserIcon()
        16 -> uploadUserIconRecord()
        17 -> unwrapSignedResponse()
        18 -> sendManualLogout()
        0x13 -> isPositive(input)
        20 -> canMakePayment()
        21 -> queryActivePurchasesResult()
        22 -> queryCurrentPurchasesResult()
        23 -> queryUnfinishedPurchasesResult()
        24 -> isSignedIn()
        25 -> BillingUtils.syncPurchases(BillingClientSingleton.client())
        26 -> refreshLanDevices()
        27 -> {
            LanDeviceDiscoveryService.runLoop()
            Unit
        }
        else -> regionLanguageCode()
    }

    /**
     * Suspends for a fixed 3000 ms, then returns Unit.
     */
    private suspend fun runDelayed(): Any? {
        delay(3000L)
        return Unit
    }

    /**
     * Gathers the ids of IoT-capable devices and fetches their upgrade paths in one call on njb.a.
     * It stores each returned list on its device and then notifies that device's listeners. Any
     * exception, including one from the fetch, is logged and swallowed, so callers get Unit
     * whether or not anything was updated.
     */
    private suspend fun refreshUpgradePaths(): Any? {
        try {
            val values = DeviceManager.devices.values
            val arrayList = ArrayList<String>()
            val iterator = values.iterator()
            while (iterator.hasNext()) {
                val device = iterator.next()
                // Only devices with IoT support are asked for upgrade paths
                val deviceId = if (device.info.supportIoT) device.deviceId else null
                if (deviceId != null) {
                    arrayList.add(deviceId)
                }
            }

            val upgradeService = DeviceManager.upgradeService

            val map = withContext(njb.a) {
                upgradeService.fetchUpgradePaths(arrayList)
            }

            // Keys no longer in DeviceManager.devices are skipped: if the map holds "a" and "b"
            // but only "a" is still present, only a's listeners fire.
            for ((key, value) in map) {
                val device = DeviceManager.devices[key]
                if (device != null) {
                    val upgradeState = device.upgradeState
                    upgradeState.upgradePaths = value
                    for (listener in upgradeState.listeners) {
                        listener.onUpgradePathsChanged()
                    }
                }
            }
        } catch (e: Exception) {
            LogHelper.logError(e, "GetDeviceUpgradePath failed: ")
        }
        return Unit
    }

    private suspend fun runLogout(): Any? {
        DeviceApi.client.service.logout()
        return Unit
    }

    private suspend fun runStoredConnections(): Any? = ServiceLocator.api.connectionStore.loadConnections()

    /**
     * The two bridge handlers are removed before the manager is unregistered. A failure at any
     * step skips the remaining steps and is only logged.
     */
    private suspend fun unregisterConnections(): Any? {
        try {
            for (it in listOf("createConnection", "destroyConnection")) {
                DeviceConnectionModule.bridge.removeHandler(it)
            }
            DeviceConnectionModule.connectionManager.unregister()
        } catch (exception: Exception) {
            LogHelper.logError(exception, "Failed to unregister device connection manager, err:")
        }
        return Unit
    }

    /**
     * Returns null when there is no context or the supplicant state is not COMPLETED. Otherwise it
     * strips every double quote from the SSID, so a quoted "HomeNet" comes back as HomeNet.
     */
    private suspend fun currentWifiSsid(): String? {
        val context = AndroidContextProvider.context()
        val applicationContext = context?.applicationContext ?: return null
        val wifiManager = applicationContext.getSystemService("wifi") as WifiManager
        val connectionInfo = wifiManager.connectionInfo
        if (connectionInfo.supplicantState == SupplicantState.COMPLETED) {
            return connectionInfo.ssid.replace("\"", "")
        }
        return null
    }

    /**
     * Uses Json.Default settings, while parseUserInfo uses JsonProvider.json, so the two payloads
     * may be formatted differently.
     */
    private suspend fun parseDeviceInfo(): Any? {
        val info = InfoRepository.shared.load()
        val companion = Json.Default
        return companion.encodeToString(InfoPayload.serializer(), info)
    }

    private suspend fun parseUserInfo(): Any? {
        val profile = (ServiceLocator.account.apiHolder as ApiClients).profileApi.fetchProfile()
        return JsonProvider.json.encodeToString(ProfilePayload.serializer(), profile)
    }

    /**
     * Returns null when no user is signed in. Otherwise it parses the user into a name record and
     * builds an S3 client keyed by user.uid, then issues a PUT request on the parsed bucket and
     * object key.
     */
    private suspend fun uploadUserIcon(): Any? {
        val user = (ServiceLocator.account.userStore as UserInfoHolder).currentUser() ?: return null
        val n = IconNameParser.parse(user)
        DebugLog.log { n.toString() }
        val storageClient = StorageClients.create(S3Storage(n.endpoint, S3Config.S3, true, 0, user.uid))
        return storageClient.request(n.bucket, n.objectKey, HttpVerb.PUT) as String?
    }

    /**
     * Same user and parse steps as uploadUserIcon. Here the S3 client gets n.version as its last
     * argument, and the transfer goes through ServiceHelper.upload instead of a direct PUT.
     */
    private suspend fun uploadUserIconRecord(): Any? {
        val user = (ServiceLocator.account.userStore as UserInfoHolder).currentUser() ?: return null
        val n = IconNameParser.parse(user)
        DebugLog.log { n.toString() }
        val storageClient = StorageClients.create(S3Storage(n.endpoint, S3Config.S3, true, 0, n.version))
        return ServiceHelper.upload(storageClient, n.bucket, n.objectKey) as String?
    }

    /**
     * A missing payload yields a null result, not a JSON null string.
     */
    private suspend fun unwrapSignedResponse(): Any? {
        val v = ServiceLocator.account.loadSignedPayload()
        return if (v == null) {
            null
        } else {
            val companion = Json.Default
            companion.encodeToString(SignedPayload.serializer(), v)
        }
    }

    private suspend fun sendManualLogout(): Any? = ServiceLocator.account.logout(CameraEvent.ManualLogout)

    /**
     * Truncates before comparing, so 2.7 gives true and 0.5 gives false. It throws if input is
     * null or not a Number.
     */
    private fun isPositive(input: Any?): Boolean = (input as Number).toInt() > 0

    /**
     * Passes 5 to checkStatus where isSignedIn passes 10. The status must be a Boolean or null or
     * the cast throws; it is logged and then returned unchanged.
     */
    private suspend fun canMakePayment(): Any? {
        val connected = BillingClientSingleton.checkStatus(5)
        Logger2.logResult("canMakePayment: ", connected as Boolean?, BillingUtils.tag())
        return connected
    }

    /**
     * Maps every purchase the query returns. Any exception, whether from the query or from
     * mapping, becomes a RecapLinkResponse carrying the message and an empty list.
     */
    private suspend fun queryActivePurchasesResult(): Any? {
        return try {
            val infoList = ArrayList<PurchaseInfo>()
            for (purchase in BillingUtils.queryPurchases(BillingClientSingleton.client())) {
                infoList.add(ProductMapper.toPurchaseInfo(purchase, false))
            }
            TaggedLogger.info(BillingUtils.tag(), "PurchaseList: return ${infoList.size} transactions")
            RecapLinkResponse(null, infoList)
        } catch (e: Exception) {
            TaggedLogger.error(BillingUtils.tag(), "PurchaseList: all transactions error: ${e.message}")
            RecapLinkResponse(e.message, emptyList())
        }
    }

    /**
     * Keeps only purchases whose e() is true; queryUnfinishedPurchasesResult keeps the rest, so
     * the two lists split one query result.
     */
    private suspend fun queryCurrentPurchasesResult(): Any? {
        return try {
            val list = ArrayList<PurchaseInfo>()
            for (purchase in BillingUtils.queryPurchases(BillingClientSingleton.client())) {
                val info = if (purchase.e()) ProductMapper.toPurchaseInfo(purchase, false) else null
                if (info != null) list.add(info)
            }
            TaggedLogger.info(BillingUtils.tag(), "CurrentPurchaseList: get ${list.size} unfinished transactions")
            RecapLinkResponse(null, list)
        } catch (e: Exception) {
            TaggedLogger.error(BillingUtils.tag(), "CurrentPurchaseList: get unfinished transactions error: ${e.message}")
            RecapLinkResponse(e.message, emptyList())
        }
    }

    /**
     * Keeps purchases whose e() is false, and reports errors the same way as the other purchase
     * queries.
     */
    private suspend fun queryUnfinishedPurchasesResult(): Any? {
        return try {
            val list = ArrayList<PurchaseInfo>()
            for (purchase in BillingUtils.queryPurchases(BillingClientSingleton.client())) {
                val info = if (!purchase.e()) ProductMapper.toPurchaseInfo(purchase, false) else null
                if (info != null) list.add(info)
            }
            TaggedLogger.info(BillingUtils.tag(), "UnfinishedPurchaseList: get ${list.size} unfinished transactions")
            RecapLinkResponse(null, list)
        } catch (e: Exception) {
            TaggedLogger.error(BillingUtils.tag(), "UnfinishedPurchaseList: get unfinished transactions error: ${e.message}")
            RecapLinkResponse(e.message, emptyList())
        }
    }

    private suspend fun isSignedIn(): Any? {
        val connected = BillingClientSingleton.checkStatus(10)
        Logger2.logResult("isSignedIn: ", connected as Boolean?, BillingUtils.tag())
        return connected
    }

    /**
     * Returns null when no worker is current; otherwise returns whatever discover yields for that
     * worker.
     */
    private suspend fun refreshLanDevices(): Any? {
        val worker = LanDeviceDiscoveryService.currentWorker()
        return (worker?.let { SuspendingWorker.discover(it) })
    }

    /**
     * Builds a tag such as en-US from the default locale; an empty country gives a tag ending in a
     * bare hyphen. The response's value is returned.
     */
    private suspend fun regionLanguageCode(): Any? {
        val language = Locale.getDefault().language.lowercase()
        val country = Locale.getDefault().country.uppercase()
        val code = "$language-$country"
        return ServiceLocator.api.localeApi.updateLanguage(LanguageRequest(code)).value
    }
}
