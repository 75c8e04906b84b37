/*
 * Exposes six bird-data queries on a method channel. Each handler takes a JSON string under the
 * "request" key, decodes it into the matching request type, calls the bird data API on a
 * four-thread dispatcher and returns the response encoded back to JSON. registerHandlers must run
 * before callers use the channel, and unregisterHandlers removes the same names and closes the
 * dispatcher. The moments query also filters and sorts its results, then attaches a loaded device
 * event to each one. That step uses a per-serial storage client cache and a set of serials known
 * to match no device, and the registered cache-clear callback empties both.
 */
package app.bird.data

import app.auth.CacheClearable
import app.auth.CacheRegistry
import app.auth.LoginStateKey
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.device.props.DeviceManager
import app.network.ApiException
import app.network.ErrorCode
import app.storage3.createClient
import app.storage3.StorageConfig
import app.value.convert.defaultJson
import bird.BirdDataRecapLinkRequest
import bird.BirdDataRecapLink
import bird.BirdDataSummaryRequest
import bird.BirdDataSummaryResponse
import bird.BirdDataEventCountRequest
import bird.BirdDataEventCountResponse
import bird.BirdDataLogSummaryRequest
import bird.BirdDataLogSummaryResponse
import bird.BirdDataMomentsRequest
import bird.BirdDataMomentsResponse
import bird.BirdDataRecapRequest
import bird.BirdDataRecapDataResponse
import aws.credentials.CredentialsConfig
import aws.credentials.createCredentialsProvider
import event.BirdDataMoment
import event.DeviceEventType
import event.EventMapper
import events.BirdDataOriginMoment
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import logging.Logger
import sdk.SdkCore
import minerix.MediaType
import storage.StorageApi

/**
 * Bird event query FK handlers for get events summary.
 */
internal class BirdDataManager : RouteModule {

    companion object {
        private const val BIRD_EVENT_CHANNEL = "nv_bird_data_manager"
    }

    private val methodChannel = MethodChannel(BIRD_EVENT_CHANNEL)
    /**
     * Dispatcher with four threads that every handler body and every lazily created storage client
     * runs on. It is closed in unregisterHandlers.
     */
    private val scope = newFixedThreadPoolContext(4, "acme.prilevex.bird.data.mgr")
    /**
     * Storage clients keyed by serial number. clientFlow fills it and resolveMoment reuses it,
     * from any of the dispatcher's threads. clearCaches empties it.
     */
    private val clients = mutableMapOf<String, StorageApi>()
    /**
     * Serials for which neither device lookup found a device. resolveMoment drops their moments
     * without looking again until clearCaches runs.
     */
    private val unmatchedSerials = mutableSetOf<String>()

    /**
     * All six handlers share this pattern. A null or empty request is rejected before decoding. An
     * ApiException from the API passes through unchanged. Any other failure, including a JSON
     * decode error, is logged and rethrown as an InvalidParam error that keeps the original as its
     * cause and reuses its message, or "---" when it has none.
     */
    private val birdSummaryHandler: suspend (Map<*, *>?) -> String = receiver@{ args ->
        val request = args?.get("request") as String?
        try {
            if (request.isNullOrEmpty()) throw IllegalArgumentException("")
            withContext(scope) {
                val json = defaultJson
                val response = SdkCore.serviceHub.birdDataApi.getSummary(json.decodeFromString(BirdDataSummaryRequest.serializer(), request))
                return@withContext json.encodeToString(BirdDataSummaryResponse.serializer(), response)
            }
        } catch (e: Exception) {
            Logger.error(e.stackTraceToString())
            throw if (e is ApiException) e else ErrorCode.InvalidParam.generateException(e.message ?: "---", e)
        }
    }

    private val birdLogSummaryHandler: suspend (Map<*, *>?) -> String = handler@{ args ->
        val request = args?.get("request") as String?
        try {
            if (request.isNullOrEmpty()) throw IllegalArgumentException("Request cannot be null!")
            return@handler withContext(scope) {
                val json = defaultJson
                val response = SdkCore.serviceHub.birdDataApi.getLogSummary(json.decodeFromString(BirdDataLogSummaryRequest.serializer(), request))
                return@withContext json.encodeToString(BirdDataLogSummaryResponse.serializer(), response)
            }
        } catch (e: Exception) {
            Logger.error(e.stackTraceToString())
            throw if (e is ApiException) e else ErrorCode.InvalidParam.generateException(e.message ?: "---", e)
        }
    }

    /**
     * Unlike the other handlers, this one does not return the API result as is. collectMoments
     * filters, sorts and resolves it into a MomentsResponse before encoding.
     */
    private val birdMomentsHandler: suspend (Map<*, *>?) -> String = { args ->
        val request = args?.get("request") as String?
        try {
            if (request.isNullOrEmpty()) throw IllegalArgumentException("Request cannot be null!")
            withContext(scope) {
                val json = defaultJson
                val query = json.decodeFromString(BirdDataMomentsRequest.serializer(), request)
                val momentsResult = SdkCore.serviceHub.birdDataApi.searchMoments(query)
                val moments = collectMoments(momentsResult)
                return@withContext json.encodeToString(MomentsResponse.serializer(), moments)
            }
        } catch (e: Exception) {
            Logger.error(e.stackTraceToString())
            throw if (e is ApiException) e else ErrorCode.InvalidParam.generateException(e.message ?: "---", e)
        }
    }

    private val birdEventCountHandler: suspend (Map<*, *>?) -> String = handler@{ args ->
        val request = args?.get("request") as String?
        try {
            if (request.isNullOrEmpty()) throw IllegalArgumentException("Request cannot be null!")
            return@handler withContext(scope) {
                val json = defaultJson
                val response = SdkCore.serviceHub.birdDataApi.getEventCount(json.decodeFromString(BirdDataEventCountRequest.serializer(), request))
                return@withContext json.encodeToString(BirdDataEventCountResponse.serializer(), response)
            }
        } catch (e: Exception) {
            Logger.error(e.stackTraceToString())
            throw if (e is ApiException) e else ErrorCode.InvalidParam.generateException(e.message ?: "---", e)
        }
    }

    private val recapLinkHandler: suspend (Map<*, *>?) -> String = handler@{ args ->
        val request = args?.get("request") as String?
        try {
            if (request.isNullOrEmpty()) throw IllegalArgumentException("Request cannot be null!")
            return@handler withContext(scope) {
                val json = defaultJson
                val response = SdkCore.serviceHub.birdDataApi.getRecapLink(json.decodeFromString(BirdDataRecapLinkRequest.serializer(), request))
                return@withContext json.encodeToString(BirdDataRecapLink.serializer(), response)
            }
        } catch (e: Exception) {
            Logger.error(e.stackTraceToString())
            throw if (e is ApiException) e else ErrorCode.InvalidParam.generateException(e.message ?: "---", e)
        }
    }

    private val recapDataHandler: suspend (Map<*, *>?) -> String = handler@{ args ->
        val request = args?.get("request") as String?
        try {
            if (request.isNullOrEmpty()) throw IllegalArgumentException("Request cannot be null!")
            return@handler withContext(scope) {
                val json = defaultJson
                val response = SdkCore.serviceHub.birdDataApi.getRecapData(json.decodeFromString(BirdDataRecapRequest.serializer(), request))
                return@withContext json.encodeToString(BirdDataRecapDataResponse.serializer(), response)
            }
        } catch (e: Exception) {
            Logger.error(e.stackTraceToString())
            throw if (e is ApiException) e else ErrorCode.InvalidParam.generateException(e.message ?: "---", e)
        }
    }
    
    /**
     * Binds each handler to its method name, and the cast expects the channel to pass a map or
     * null. It also registers a cache-clear callback that empties clients and unmatchedSerials, so
     * cached state does not outlive a logout.
     */
    override fun registerHandlers() {
        mapOf(
            "getBirdSummary" to birdSummaryHandler,
            "getBirdLogSummary" to birdLogSummaryHandler,
            "getBirdMoments" to birdMomentsHandler,
            "getBirdEventCount" to birdEventCountHandler,
            "getRecapLink" to recapLinkHandler,
            "getRecapData" to recapDataHandler
        ).forEach { (name, handler) -> methodChannel.addMethodHandler(name) { handler(it as Map<*, *>?) } }
        CacheRegistry.register(SdkCore.repository, object : CacheClearable {
            override fun clearCache(reason: LoginStateKey.LogoutReason) {
                clearCaches()
            }
            fun resetCache() {
                clearCaches()
            }
        })
    }

    /**
     * Removes exactly the names registered above.
     */
    override fun unregisterHandlers() {
        listOf(
            "getBirdSummary",
            "getBirdLogSummary",
            "getBirdMoments",
            "getBirdEventCount",
            "getRecapLink",
            "getRecapData"
        ).forEach(methodChannel::removeMethodHandler)
        // Comes after the handlers are removed, so no new call is dispatched to the closed pool.
        scope.close()
    }
    

    /**
     * Loads the device event of a moment; returns null for an empty or unmatched serial number.
     */
    private suspend fun resolveMoment(moment: BirdDataOriginMoment): BirdDataMoment? {
        val serialNumber = moment.serialNumber
        if (serialNumber.isNullOrEmpty()) return null
        // 已知未匹配，直接忽略
        if (unmatchedSerials.contains(serialNumber)) return null
        // A cached client skips both device lookups. It is wrapped in an already completed
        // deferred, so loadEvent receives the same shape that clientFlow produces.
        val cachedClient = clients[serialNumber]
        if (cachedClient != null) {
            val event = EventMapper.loadEvent({ CompletableDeferred(cachedClient) }, serialNumber, moment, true)
            return BirdDataMoment.create(moment, event)
        }
        // Tries refreshDevice first. If that returns nothing, it falls back to fetching the whole
        // device list and picking the entry with this serial.
        var device = DeviceManager.refreshDevice(serialNumber)
        if (device == null) {
            // Not found by serial number, look it up in the device list.
            Logger.warning("No device matched sn:$serialNumber, region:${moment.region}, check device list!")
            device = DeviceManager.fetchDevices(true, "BirdDataMoments")
                .data
                .find { it.serialNumber == serialNumber }
        }
        // Recording the miss makes later moments with the same serial return null at once, in this
        // query and in later ones.
        if (device == null) {
            unmatchedSerials.add(serialNumber)
            Logger.warning("No device matched sn:$serialNumber, region:${moment.region}, ignore moment:${moment.alertTime}!")
            return null
        }
        // The moment's own region wins, and the device's region is used only when the moment has
        // none.
        val region = moment.region ?: device.region
        val ownerId = device.ownerId
        val groupId = device.groupId
        Logger.info("Create new s3Client: sn:$serialNumber, region:$region, owner:$ownerId, groupId:$groupId.")
        // Passes a client factory rather than a client. clientFlow builds the deferred only when
        // loadEvent invokes the lambda, and the device's owner and group ids go into the
        // credentials.
        val event = EventMapper.loadEvent({ clientFlow(serialNumber, region, ownerId, groupId) }, serialNumber, moment, true)
        return BirdDataMoment.create(moment, event)
    }

    /**
     * Drops moments whose type DeviceEventType does not recognise or whose alertTime is zero or
     * negative. It then sorts the rest newest first and resolves them one at a time, dropping any
     * that resolveMoment returns null for. For alert times 5, 0 and 9, only 9 and then 5 are
     * resolved. total is copied from the server unchanged, so it can exceed the number of moments
     * returned.
     */
    private suspend fun collectMoments(response: BirdDataMomentsResponse): MomentsResponse {
        val total = response.total
        val moments = response.moments
            .filter { DeviceEventType.fromValue(it.type) != null }
            .filter { it.alertTime > 0 }
            .sortedWith(MomentOrderComparator())
            .mapNotNull { resolveMoment(it) }
        return MomentsResponse(total, moments)
    }

    /**
     * Creates a lazy deferred on the shared dispatcher, so its body runs only once started or
     * awaited. The body checks the cache again, because an earlier moment may have created the
     * client by then. Building a client needs a logged-in user and throws UserHasNeverLogin
     * otherwise. The credentials provider gets the region (empty when null), the S3 media type,
     * whether the user is the device owner, the group id and the user id. The new client is then
     * cached under the serial.
     */
    private fun clientFlow(serialNumber: String, region: String?, ownerId: Int, groupId: Int): Deferred<StorageApi> {
        return GlobalScope.async(scope, CoroutineStart.LAZY) {
            var client = clients[serialNumber]
            if (client != null) return@async client
            val owner = SdkCore.repository.getUserInfo()?.userId
                ?: throw ErrorCode.UserHasNeverLogin.generateException("haven't login")
            val provider = CredentialsConfig.createCredentialsProvider(
                region.orEmpty(),
                MediaType.S3,
                owner == ownerId,
                groupId,
                owner,
            )
            client = StorageConfig.createClient(provider)
            clients[serialNumber] = client
            return@async client
        }
    }

    /**
     * Empties both caches together. On the next moments query, a serial marked unmatched is looked
     * up again and every device gets a new client.
     */
    private fun clearCaches() {
        clients.clear()
        unmatchedSerials.clear()
    }

    class MomentOrderComparator : Comparator<BirdDataOriginMoment> {
        /**
         * Orders by descending alertTime. For o1 at 5 and o2 at 9, 9.compareTo(5) is positive, so
         * o1 sorts after o2.
         */
        override fun compare(o1: BirdDataOriginMoment, o2: BirdDataOriginMoment): Int {
            return o2.alertTime.compareTo(o1.alertTime)
        }
    }


}
