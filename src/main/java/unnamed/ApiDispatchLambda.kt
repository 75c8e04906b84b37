/*
 * Routes an integer case id to a handler that reads typed values from an untyped argument map,
 * checks the required keys and then either computes a result on the spot or launches a coroutine
 * through CoroutineLauncher.start on a chosen context. A missing required key is logged and ends
 * the call with null. Launching cases return whatever start returns, or a fixed value such as 1,
 * null or Unit, so a returned value means the request was accepted, not that the work finished.
 * Cases 7 and 8 are the only ones that look data up synchronously.
 */
package unnamed

/**
 * Runs the suspend handler selected by [caseId] on the argument map [p].
 * Cases 7 and 8 read [p] together with [index] instead of a map.
 */
suspend fun ApiDispatchLambda(caseId: Int, p: Any?, index: Int = 0): Any? = when (caseId) {
    0 -> {
        // A null p gives a null map, so every lookup yields null and this case returns 0; a p that
        // is not a Map throws ClassCastException.
        val map = p as Map<*, *>?
        val report = map?.get("report") as String?
        if (report != null) {
            // There is no try here, so a report string that is not valid EventReport JSON throws a
            // serialization exception out of this function.
            val event = JsonCodec.json.decodeFromString(EventReport.serializer(), report)
            val manager = DeviceEventManager.DeviceEventManager_INSTANCE
            // The coroutine is started and not awaited, so the 1 below only means a report was
            // present and decoded.
            CoroutineLauncher.start(DeviceEventManager.context, ReportCoroutine(manager, event, null, 11))
            1
        } else {
            0
        }
    }
    1 -> {
        val map = p as Map<*, *>?
        val report = map?.get("report") as String?
        if (report != null) {
            // Same flow as case 0, but the report is decoded as a ReplyReport and ReportCoroutine
            // gets a different trailing argument.
            val data = JsonCodec.json.decodeFromString(ReplyReport.serializer(), report)
            val manager = DeviceEventManager.DeviceEventManager_INSTANCE
            CoroutineLauncher.start(DeviceEventManager.context, ReportCoroutine(manager, data, null, 12))
            1
        } else {
            0
        }
    }
    2 -> {
        // Reads the argument through ArgumentReader instead of a direct cast and returns the
        // networkConfig result directly.
        val path = ArgumentReader.getString("path", ArgumentReader.toMap(p))
        DriveStore.DriveStore_INSTANCE.networkConfig(path)
    }
    3 -> {
        val map = p as Map<*, *>?
        val serialNumber = map?.get("serialNumber") as String?
        if (serialNumber == null) {
            Logger2.logError("Missing serialNumber params.")
            return null
        }
        // The map is non-null here because serialNumber was found in it; lowestLevel must be
        // stored as an Int, and a Long or Double throws ClassCastException instead of taking the
        // null branch.
        val lowestLevel = map!!["lowestLevel"] as Int?
        if (lowestLevel == null) {
            Logger2.logError("Missing serialNumber params.")
            return null
        }
        val region = map["region"] as String?
        CoroutineLauncher.start(Dispatcher.main, MultiStateCoroutine(lowestLevel, serialNumber, region, null))
    }
    4 -> {
        val map = p as Map<*, *>?
        val cityName = map?.get("cityName") as String?
        if (cityName == null) {
            Logger2.logError("Missing city params.")
            return null
        }
        val region = map?.get("region") as String?
        val maxResult = map?.get("maxResult") as Int?
        val includeRaw = (map?.get("includeRaw") as Boolean?) ?: false
        CoroutineLauncher.start(Dispatcher.main, CityQueryCoroutine(cityName, region, maxResult, includeRaw, null))
    }
    5 -> {
        val map = p as Map<*, *>?
        val longitude = map?.get("longitude") as Double?
        if (longitude == null) {
            Logger2.logError("Missing longitude params.")
            return null
        }
        val latitude = map?.get("latitude") as Double?
        if (latitude == null) {
            Logger2.logError("Missing latitude params.")
            return null
        }
        val region = map?.get("region") as String?
        CoroutineLauncher.start(Dispatcher.main, CoordinateQueryCoroutine(longitude, latitude, region, null))
    }
    6 -> {
        val map = p as Map<*, *>?
        val serialNumber = map?.get("serialNumber") as String?
        if (serialNumber == null) {
            Logger2.logError("Missing serialNumber params.")
            return null
        }
        // Only serialNumber is required; the place id, raw JSON, label and region may each be
        // null.
        val awsPlaceId = map?.get("awsPlaceId") as String?
        val awsPlaceRawJson = map?.get("awsPlaceRawJson") as String?
        val label = map?.get("label") as String?
        val region = map?.get("region") as String?
        CoroutineLauncher.start(
            Dispatcher.main,
            PlaceCoroutine(serialNumber, awsPlaceId, awsPlaceRawJson, label, region, null, 0x01)
        )
    }
    7 -> {
        val key = TextUtil.asString(p)
        // Looks the snapshot up by index and key; when none is found, the nullable serializer
        // encodes the result as the JSON text null.
        val snapshot = SnapshotStore.deviceSnapshot(index, key)
        JsonFormat.Default.encodeToString(Serializers.nullable(SnapshotInfo.serializer()), snapshot)
    }
    8 -> {
        val key = TextUtil.asString(p)
        // Returns the subscription id of the snapshot, or null when there is no snapshot.
        SnapshotStore.deviceSnapshot(index, key)?.subscriptionId
    }
    9 -> {
        val map = p as Map<*, *>?
        val forceRefresh = (map?.get("forceRefresh") as Boolean?) ?: false
        // A missing parentId becomes 0; cases 9 and 10 differ only in the trailing
        // RefreshCoroutine argument.
        val parentId = (map?.get("parentId") as Int?) ?: 0
        CoroutineLauncher.start(Dispatcher.main, RefreshCoroutine(forceRefresh, parentId, null, 0))
    }
    10 -> {
        val map = p as Map<*, *>?
        val forceRefresh = (map?.get("forceRefresh") as Boolean?) ?: false
        val parentId = (map?.get("parentId") as Int?) ?: 0
        CoroutineLauncher.start(Dispatcher.main, RefreshCoroutine(forceRefresh, parentId, null, 1))
    }
    11 -> {
        val map = p as Map<*, *>?
        val forceRefresh = (map?.get("forceRefresh") as Boolean?) ?: false
        // Cases 11 and 13 build the same ListCoroutine and differ only in its trailing argument.
        CoroutineLauncher.start(Dispatcher.main, ListCoroutine(forceRefresh, null, 0))
    }
    12 -> {
        val map = p as Map<*, *>?
        val forceRefresh = (map?.get("forceRefresh") as Boolean?) ?: false
        val serialNumber = map?.get("serialNumber") as String?
        if (serialNumber == null) {
            Logger2.logError("Missing serialNumber")
            return null
        }
        // productCode is optional; forceRefresh was read before the serialNumber check and
        // defaults to false.
        val productCode = map!!["productCode"] as String?
        CoroutineLauncher.start(Dispatcher.main, ProductCoroutine(serialNumber, productCode, null, forceRefresh))
    }
    13 -> {
        val map = p as Map<*, *>?
        val forceRefresh = (map?.get("forceRefresh") as Boolean?) ?: false
        CoroutineLauncher.start(Dispatcher.main, ListCoroutine(forceRefresh, null, 1))
    }
    14 -> {
        val map = p as Map<*, *>?
        val storyId = Numbers.toLongOrNull(map?.get("storyId"))
        if (storyId == null) {
            Logger2.logError("Missing milestoneId")
            return null
        }
        val serialNumber = map?.get("serialNumber") as String?
        if (serialNumber == null) {
            Logger2.logError("Missing milestoneId")
            return null
        }
        val repository = StoryRepository.StoryRepository_INSTANCE
        CoroutineLauncher.start(repository.dispatcher, StoryRequestCoroutine(repository, storyId, serialNumber, null))
        // This case returns null both on success and on a missing parameter, so callers cannot
        // tell the two apart by the result.
        null
    }
    15 -> {
        val map = p as Map<*, *>?
        val milestoneId = Numbers.toLongOrNull(map?.get("milestoneId"))
        if (milestoneId == null) {
            Logger2.logError("Missing milestoneId")
            return null
        }
        // end must be present as a Boolean; false is accepted, and only an absent value stops the
        // case.
        val end = map?.get("end") as Boolean?
        if (end == null) {
            Logger2.logError("Missing end")
            return null
        }
        val repository = StoryRepository.StoryRepository_INSTANCE
        CoroutineLauncher.start(repository.dispatcher, MilestoneEndCoroutine(repository, milestoneId, end, null, 1))
        null
    }
    16 -> {
        val map = p as Map<*, *>?
        val config = map?.get("config") as String?
        if (config == null) {
            Logger2.logError("Missing timesADay")
            return null
        }
        // The config text is decoded into a TimesADayConfig before launch, and malformed JSON
        // throws out of the function.
        val timesADay = JsonCodec.json.decodeFromString(TimesADayConfig.serializer(), config)
        val repository = StoryRepository.StoryRepository_INSTANCE
        CoroutineLauncher.start(repository.dispatcher, ConfigUploadCoroutine(repository, timesADay, null, 16))
        null
    }
    17 -> {
        val map = p as Map<*, *>?
        val contactId = map?.get("initialContactId") as String?
        val score = map?.get("satisfaction") as Int?
        val feedback = map?.get("feedback") as String?
        if (contactId != null && !contactId.isBlank() && score != null) {
            try {
                // Exceptions thrown by this start call are logged at level 4 and swallowed.
                CoroutineLauncher.start(SupportDispatcher.context, FeedbackCoroutine(score, feedback, contactId, null, 0x0e))
            } catch (e: Exception) {
                LogHelper.logException(4, e, "customer feedback failed", null)
            }
        }
        Unit
    }
    18 -> {
        val map = p as Map<*, *>?
        val initialContactId = map?.get("initialContactId") as String?
        val records = map?.get("records") as String?
        if (initialContactId != null && !initialContactId.isBlank() && records != null && !records.isBlank()) {
            try {
                // Decoding happens inside the try, so a malformed records array is logged instead
                // of thrown.
                val recordList = JsonFormat.Default.decodeFromString(
                    ElementListSerializer(OperationRecord.serializer(), 0),
                    records
                )
                CoroutineLauncher.start(SupportDispatcher.context, RecordUploadCoroutine(initialContactId, recordList, null, 0x01))
            } catch (e: Exception) {
                LogHelper.logException(4, e, "upload user operation record failed", null)
            }
        }
        Unit
    }
    19 -> {
        val map = p as Map<*, *>?
        val avatarStr = map?.get("avatar") as String?
        if (avatarStr == null) {
            Logger2.logError("Missing avatar parameters.")
            return null
        }
        // The avatar is split on colons and must give exactly two parts: "a:b" passes "a" and "b"
        // to resolveUrl, while "a:b:c" gives three parts and returns null with no log.
        val avatarParts = avatarStr.split(":")
        if (avatarParts.size != 2) return null
        val serviceHelper = ServiceHelper.INSTANCE
        ClientDefaults.defaultValue
        val service = S3Config.S3
        // The user id comes from requireUser, which is given the message shown for the no-user
        // case.
        val userId = (CloudClient.accountService.userStore as UserStore)
            .requireUser("No logged in user information found!").id
        // The client is always built with the fixed region us-east-1, whatever region the map
        // holds.
        val networkClient = S3ClientFactory.create(S3ClientConfig("us-east-1", service, true, 0, userId))
        serviceHelper.resolveUrl(networkClient, avatarParts[0], avatarParts[1]) as String
    }
    20 -> {
        val map = p as Map<*, *>?
        val region = map?.get("region") as String?
        val username = map?.get("username") as String?
        val profile = CloudClient.accountService.profile(username, region)
        JsonCodec.outputJson.encodeToString(SerializedPayload.serializer(), profile)
    }
    21 -> {
        val map = p as Map<*, *>?
        val forceLogin = (map?.get("forceRefresh") as Boolean?) ?: false
        val region = map?.get("region") as String?
        val envelope = try {
            val accountService = CloudClient.accountService
            val cachedUser = (accountService.userStore as UserStore).currentUser()
            val user = if (cachedUser != null && !forceLogin) {
                cachedUser
            } else {
                (accountService.userStore as UserStore).loadUserInfo(region)
            }
            ResultEnvelope(user, ErrorCode.OK.toReturnResult(""))
        } catch (exc: Exception) {
            LogHelper.logLazy(ExceptionLogMessage(exc, 1))
            // Any failure becomes an envelope with a null user and an error code mapped from the
            // exception, so this case returns JSON on both success and failure.
            ResultEnvelope(null, ErrorCodes.fromAwsException(exc))
        }
        JsonCodec.outputJson.encodeToString(ResultEnvelope.serializer(), envelope)
    }
    else -> {
        // Handles every case id not matched above, including negative ids and ids above 21.
        val map = p as Map<*, *>?
        val uploadInfo = map?.get("uploadInfo") as String?
        if (uploadInfo == null || uploadInfo.length == 0) {
            Logger2.logError("Invalid UploadLogTaskInfo!")
            return null
        }
        LogHelper.logMessage(6, "uploadInfo: " + uploadInfo, null)
        // Only the items list of the decoded task info is passed to the upload coroutine.
        val tasks = JsonFormat.Default.decodeFromString(UploadLogTaskInfo.serializer(), uploadInfo).items
        CoroutineLauncher.start(LogUploader.dispatcher, UploadCoroutine(tasks, null))
        Unit
    }
}
