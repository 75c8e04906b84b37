/*
 * Publishes fifteen bird-data bridge methods and turns moment requests into results tied to
 * per-device clients. c registers each name with its RequestCoroutine through logger and
 * subscribes to the SdkInitializer topic; d unregisters the same fifteen names, so the two lists
 * must stay in step. fetchBirdData keeps only valid moments, sorts them and passes each to
 * processMoment. processMoment resolves the moment's serial against deviceCache, then a single
 * device lookup, then the full device list. ignoredSerials persists across calls, so a serial that
 * fails once is skipped from then on.
 */
package unnamed

class BirdDataManager : BridgePlugin {

    val logger = CommandRegistry("nv_bird_data_manager", true)
    val dispatcher = CoroutineScopes.newDispatcher(4, "vendor.prilevex.bird.data.mgr")

    /**
     * Checked first by processMoment; a hit skips both device lookups and their logging.
     */
    val deviceCache = LinkedHashMap<String, S3Storage>()
    // serials without a matching device; their moments are skipped
    val ignoredSerials = LinkedHashSet<String>()
    val lruCache = LruCache2(10)

    /**
     * Each handler gets this manager and a distinct integer, which is the only argument telling
     * them apart; the integers do not follow the order in which the names are registered in c.
     */
    val birdSummaryHandler = RequestCoroutine(this, null, 7)
    val birdLogSummaryHandler = RequestCoroutine(this, null, 6)
    val birdsMomentsHandler = RequestCoroutine(this, null, 8)
    val animalsMomentsHandler = RequestCoroutine(this, null, 0)
    val tagsMomentsHandler = RequestCoroutine(this, null, 11)
    val searchMomentsHandler = RequestCoroutine(this, null, 14)
    val searchCaptureHandler = RequestCoroutine(this, null, 13)
    val birdEventCountHandler = RequestCoroutine(this, null, 1)
    val recapLinkHandler = RequestCoroutine(this, null, 10)
    val recapDataHandler = RequestCoroutine(this, null, 9)
    val birdGuideHandler = RequestCoroutine(this, null, 2)
    val birdGuideSpeciesHandler = RequestCoroutine(this, null, 5)
    val birdGuideNearbyUnlitHandler = RequestCoroutine(this, null, 4)
    val birdGuideDetailHandler = RequestCoroutine(this, null, 3)
    val markBirdGuideReadHandler = RequestCoroutine(this, null, 12)

    override fun c() {
        val handlers: Map<String, ContextHandler> = MapFactory.mapOf(
            BridgeMethod("getBirdSummary", birdSummaryHandler),
            BridgeMethod("getBirdLogSummary", birdLogSummaryHandler),
            BridgeMethod("getBirdsMoments", birdsMomentsHandler),
            BridgeMethod("getAnimalsMoments", animalsMomentsHandler),
            BridgeMethod("getTagsMoments", tagsMomentsHandler),
            BridgeMethod("searchMoments", searchMomentsHandler),
            BridgeMethod("searchCaptureBirdData", searchCaptureHandler),
            BridgeMethod("getBirdEventCount", birdEventCountHandler),
            BridgeMethod("getRecapLink", recapLinkHandler),
            BridgeMethod("getRecapData", recapDataHandler),
            BridgeMethod("getBirdGuide", birdGuideHandler),
            BridgeMethod("getBirdGuideNearbyUnlit", birdGuideNearbyUnlitHandler),
            BridgeMethod("getBirdGuideSpecies", birdGuideSpeciesHandler),
            BridgeMethod("getBirdGuideDetail", birdGuideDetailHandler),
            BridgeMethod("markBirdGuideRead", markBirdGuideReadHandler),
        )
        // Registers every entry under its method name with the same logger, and d later
        // unregisters by that name.
        for (entry in handlers.entries) {
            val methodName = entry.key
            val handler = entry.value
            logger.registerNativeMethod(methodName, handler)
        }
        // Subscribes this manager, wrapped in HandlerRegistration, to the SdkInitializer topic
        // once all methods are registered.
        EventBus.subscribe(SdkInitializer.topic, HandlerRegistration(this))
    }

    override fun d() {
        // This name list repeats the one in c by hand; a name added there but not here stays
        // registered after d.
        for (method in ListFactory.listOf(
            arrayOf(
                "getBirdSummary",
                "getBirdLogSummary",
                "getBirdsMoments",
                "getAnimalsMoments",
                "getTagsMoments",
                "searchMoments",
                "searchCaptureBirdData",
                "getBirdEventCount",
                "getRecapLink",
                "getRecapData",
                "getBirdGuide",
                "getBirdGuideNearbyUnlit",
                "getBirdGuideSpecies",
                "getBirdGuideDetail",
                "markBirdGuideRead",
            )
        )) {
            logger.unregisterMethod(method)
        }
    }

    companion object {
        /**
         * Runs moments strictly one after another in sorted order, so each processMoment call sees
         * ignoredSerials entries added by earlier ones; the result keeps the request's groupId and
         * region.
         */
        suspend fun fetchBirdData(manager: BirdDataManager, request: BirdDataRequest): BirdDataResult {
            val moments = ArrayList<MomentRequest>()
            for (m in request.moments) {
                val t = MomentTypes.fromValue(m.type)
                // Drops moments whose type MomentTypes does not recognise or whose timestamp is
                // zero or negative; for example, moments with timestamps 5, 0 and 9 leave two.
                if (t != null && m.timestamp > 0L) moments.add(m)
            }
            val sorted: List<MomentRequest> =
                ListUtils.sortedWith(moments, MomentComparator(12))
            val results = ArrayList<MomentResult>()
            for (moment in sorted) {
                val result = manager.processMoment(moment)
                // Null results come from a missing, ignored or unknown serial and are left out, so
                // results can be shorter than sorted.
                if (result != null) {
                    results.add(result)
                }
            }
            return BirdDataResult(
                groupId = request.groupId,
                region = request.region,
                moments = results
            )
        }
    }

    /**
     * Returns null for a null or empty serial, for a serial already in ignoredSerials, or for a
     * serial found nowhere.
     */
    suspend fun processMoment(moment: MomentRequest): MomentResult? {
        val sn = moment.sn
        if (sn == null || sn.isEmpty()) return null
        if (ignoredSerials.contains(sn)) return null
        val existing = deviceCache[sn]
        return if (existing != null) {
            // On a cache hit no device lookup happens before the client is built.
            val client = ClientFactory.getClient(sn, moment, true)
            MomentResult.of(moment, client)
        } else {
            LogHelper.debugLazy(LogEvent(sn, null, 2))
            var deviceInfo = DeviceApi.instance.findDevice(sn, null)
            if (deviceInfo == null) {
                LogHelper.warn(
                    "No device matched sn:${sn}, region:${moment.region}, check device list!",
                    6,
                    null,
                    null
                )
                // Fallback when findDevice returns null: fetches the whole device list with the
                // label BirdDataMoments and takes the first device whose sn equals this serial.
                val deviceList = DeviceApi.instance.fetchDeviceList("BirdDataMoments", true, false)
                val devices = deviceList.devices
                val match = devices.firstOrNull { it.sn == sn }
                deviceInfo = match
            }
            if (deviceInfo != null) {
                val d = moment.region
                // The moment's own region wins, and the device's region is used only when the
                // moment has none; the value appears only in the log line.
                val s = d ?: deviceInfo.region
                val owner = deviceInfo.ownerId
                val groupId = deviceInfo.groupId
                LogHelper.info(
                    LogHelper.VERBOSE_INSTANCE,
                    "Create new s3Client: sn:${sn}, region:${s}, owner:${owner}, groupId:${groupId}.",
                    null,
                    6
                )
                // The client is built from the serial and moment alone; the device info found
                // above is not passed in.
                val client = ClientFactory.getClient(sn, moment, true)
                MomentResult.of(moment, client)
            } else {
                // Recording the serial means later moments with it return null at the
                // ignoredSerials check without any lookup.
                ignoredSerials.add(sn)
                val d = moment.region
                val f = moment.timestamp
                LogHelper.warn(
                    "No device matched sn:${sn}, region:${d}, ignore moment:${f}!",
                    6,
                    null,
                    null
                )
                null
            }
        }
    }
}
