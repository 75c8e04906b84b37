/*
 * Wraps one HttpClient in suspend calls, one per remote endpoint, each building a request, sending
 * it through HttpStatement and returning either the decoded body or, for a few writes, the raw
 * HttpResponse. Most calls fill the builder in the same order: a path with a region through
 * apiPath, legacyPath or versionedPath, then query parameters, addClientHeaders, sign, any JSON
 * body, and finally the HTTP method. Many optional inputs are added only when present, so the
 * server sees no parameter at all rather than a null or empty one. A few calls read the reply as
 * raw JSON and decode it piece by piece, logging and skipping parts that fail so one bad entry
 * does not sink the whole result. The class keeps no state of its own besides the client it is
 * given.
 */
package unnamed

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import unnamed.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * The client passed in is shared by every call here. Most calls wrap it in an HttpStatement, while
 * getSettingsMap and getDeviceList reach it through fetchJsonElement and get back a parsed JSON
 * tree instead of a typed body.
 */
class ObjectApi(val httpClient: HttpClient) {

    suspend fun getStsCredentials(request: StsRequest): GetSTSResponse {
        val builder = Hashing.newRequest().apply {
            // A true isChina flag sends area=cn and anything else sends area=global; the path
            // itself always uses the default region.
            val area = if (request.isChina) "cn" else "global"
            apiPath("v1/sts/client", defaultRegion())
            parameter("type", request.type.value)
            parameter("area", area)
            parameter("groupId", request.groupId)
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    /**
     * Turns one specific failure into a normal result. Any Throwable from building, sending or
     * decoding is mapped with toApiError; only ServerInternalError is swallowed, and every other
     * error is rethrown unchanged to the caller.
     */
    suspend fun getSharingCodeInfo(request: SharingCodeInfoRequest): DeviceDeletedResult {
        return try {
            val builder = HttpRequestBuilder().apply {
                apiPath("v1/sharing/codeInfo?code=" + request.code, request.region)
                addClientHeaders()
                sign()
                method = HttpMethod.Get
            }
            val text: String = HttpStatement(builder, httpClient).execute().body()
            // The body is read as a String and decoded with the default Json instance, so a decode
            // failure also ends up in the catch below.
            Json.decodeFromString(DeviceDeletedResult.serializer(), text)
        } catch (t: Throwable) {
            val error = t.toApiError()
            if (error.errorCode() != ErrorCode.ServerInternalError) {
                throw t
            }
            // An internal server error here means the shared device no longer exists
            Logger.log(6, null, "The device has been deleted by its owner: $error!", null)
            // The result carries the current UTC time plus 120000 ms, which is two minutes ahead.
            // For example, a now of 1000000 gives 1120000.
            DeviceDeletedResult(TimeUtils.utcTimeNow(true) + 120000L)
        }
    }

    suspend fun getDeviceVoiceCharacter(sn: String, region: String): DeviceVoiceCharacter {
        val builder = Hashing.newRequest().apply {
            apiPath("v1/device/$sn/voicecharacter", region)
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getVoiceMessages(request: VoiceMessagesRequest): DeviceVoiceMessageResources {
        val builder = Hashing.newRequest().apply {
            apiPath("v1/voicemessages?locale=" + request.locale, defaultRegion())
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun identifyUser(request: IdentifyUserRequest?): IdentifyUserResponse {
        val builder = Hashing.newRequest().apply {
            legacyPath("/users/identify", defaultRegion())
            // The request may be null and is passed to setBody as it is. The same holds for the
            // other calls that take a nullable request object.
            setBody(request)
            contentType(ContentType.Application.Json)
            sign()
            method = HttpMethod.Post
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun inspectQrCodeSso(id: String, securityCode: String, region: String): QRCodeSSOInspectResponse {
        val builder = Hashing.newRequest().apply {
            // The session id is URL-encoded because it becomes a path segment, while securityCode
            // travels in the JSON body.
            apiPath("v1/qrcode-sso/sessions/${id.urlEncoded()}/inspect", region)
            setBody(QrCodeSsoRequest(securityCode))
            contentType(ContentType.Application.Json)
            sign()
            method = HttpMethod.Post
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getSettingsMap(region: String): SettingsResult {
        // LinkedHashMap keeps the keys in the order the server sent them.
        val settings = LinkedHashMap<String, RemoteSettings>()
        val element = httpClient.fetchJsonElement(block = { apiPath("settings/v2", region) })
        // A null tree returns an empty SettingsResult. A root that is not a JSON object makes
        // jsonObject throw, and that error is not caught here.
        if (element != null) {
            for ((key, value) in element.jsonObject) {
                // Each entry is decoded on its own, so a malformed entry is logged and left out of
                // the map while its neighbours are still kept.
                try {
                    settings[key] = Json.decodeFromJsonElement(RemoteSettings.serializer(), value)
                } catch (e: Exception) {
                    Logger.log(6, null, e.describe(), null)
                }
            }
        }
        return SettingsResult(settings)
    }

    suspend fun getOpenDoorSchedules(size: Int, serialNumber: String, region: String): DeviceOpenDoorScheduleList {
        val builder = Hashing.newRequest().apply {
            // The size argument becomes the limit query value. For example, 20 yields
            // "...opendoorschedule?limit=20".
            apiPath("v1/device/$serialNumber/opendoorschedule?limit=$size", region)
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun mergeFacebookAccount(request: MergeFacebookAccountRequest?): MergeFacebookAccountResponse {
        val builder = HttpRequestBuilder().apply {
            apiPath("/v1/users/mergeFacebookAccount")
            setBody(request)
            contentType(ContentType.Application.Json)
            sign()
            method = HttpMethod.Post
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun refreshUserToken(request: UserRefreshTokenRequest?): UserRefreshTokenResponse {
        val builder = Hashing.newRequest().apply {
            apiPath("v1/auth/refreshtoken", defaultRegion())
            setBody(request)
            contentType(ContentType.Application.Json)
            sign()
            method = HttpMethod.Post
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun searchLocationByCity(
        city: String,
        region: String,
        maxResult: Int?,
        includeRaw: Boolean
    ): SearchLocationResponseList {
        val builder = Hashing.newRequest().apply {
            // The city is URL-encoded before it is concatenated into the path, because it is free
            // text.
            legacyPath("location/search-by-city?city=" + city.urlEncoded(), region)
            if (maxResult != null) {
                parameter("maxResult", maxResult)
            }
            // False is never sent, so the parameter appears only as includeRaw=true.
            if (includeRaw) {
                parameter("includeRaw", true)
            }
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun searchLocationByGeometry(
        latitude: Double,
        longitude: Double,
        region: String
    ): SearchLocationResponseItem {
        val builder = Hashing.newRequest().apply {
            // The two Doubles are joined with a comma using their default toString. For example,
            // 52.5 and 13.4 give position=52.5,13.4.
            legacyPath("location/search-by-geometry?position=$latitude,$longitude", region)
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    /**
     * Returns the raw HttpResponse instead of a decoded body, leaving status handling to the
     * caller. A null cr falls back to defaultRegion().
     */
    suspend fun sendVerificationCode(request: VerificationCodeRequest, cr: String?): HttpResponse {
        val builder = HttpRequestBuilder().apply {
            legacyPath("/users/send-code", cr ?: defaultRegion())
            setBody(request)
            contentType(ContentType.Application.Json)
            sign()
            method = HttpMethod.Post
        }
        return HttpStatement(builder, httpClient).execute()
    }

    /**
     * Logs the serial, region and requested zone before sending. The response is executed and then
     * dropped, so the function returns Unit.
     */
    suspend fun setDeviceTimeZone(id: String, region: String, timeZone: TimeZoneRequest?) {
        Logger.Default.info("sn: $id, region:$region, timeZone:$timeZone")
        val builder = Hashing.newRequest().apply {
            apiPath("v1/device/$id/timezone", region)
            addClientHeaders()
            sign()
            setBody(timeZone)
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        }
        HttpStatement(builder, httpClient).execute()
    }

    suspend fun loginWithThirdParty(request: ThirdPartyLoginRequest?): UserLoginResponseV2 {
        val builder = HttpRequestBuilder().apply {
            legacyPath("/users/login/thirdparty", defaultRegion())
            setBody(request)
            contentType(ContentType.Application.Json)
            sign()
            method = HttpMethod.Post
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    /**
     * Like updateSharing below, this sends a PUT with a JSON body and hands the raw response back
     * to the caller.
     */
    suspend fun updateDevice(deviceId: Int, update: DeviceUpdateRequest, region: String): HttpResponse {
        val builder = Hashing.newRequest().apply {
            apiPath("v1/device/$deviceId", region)
            addClientHeaders()
            sign()
            setBody(update)
            contentType(ContentType.Application.Json)
            method = HttpMethod.Put
        }
        return HttpStatement(builder, httpClient).execute()
    }

    suspend fun updateSharing(sharingId: Long, update: SharingUpdateRequest, region: String): HttpResponse {
        val builder = Hashing.newRequest().apply {
            apiPath("v1/sharing/$sharingId", region)
            addClientHeaders()
            sign()
            setBody(update)
            contentType(ContentType.Application.Json)
            method = HttpMethod.Put
        }
        return HttpStatement(builder, httpClient).execute()
    }

    suspend fun login(request: UserLoginRequest?, region: String): UserLoginResponse {
        val builder = HttpRequestBuilder().apply {
            legacyPath("users/login", region)
            setBody(request)
            contentType(ContentType.Application.Json)
            sign()
            method = HttpMethod.Post
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun addDeviceSharingRelationship(
        request: AddSharingRequest?,
        cr: String
    ): AddDeviceSharingRelationshipResponse {
        val builder = HttpRequestBuilder().apply {
            applyDefaults()
            apiPath("v1/sharings", cr)
            addClientHeaders()
            sign()
            setBody(request)
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun addDeviceOpenDoorSchedule(
        deviceId: String,
        request: OpenDoorScheduleRequest?,
        cr: String
    ): AddDeviceOpenDoorScheduleResponse {
        val builder = Hashing.newRequest().apply {
            apiPath("v1/device/$deviceId/opendoorschedule", cr)
            addClientHeaders()
            sign()
            setBody(request)
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun confirmQrCodeSso(id: String, securityCode: String, region: String): QRCodeSSOConfirmResponse {
        val builder = Hashing.newRequest().apply {
            apiPath("v1/qrcode-sso/sessions/${id.urlEncoded()}/confirm", region)
            setBody(QrCodeSsoRequest(securityCode))
            contentType(ContentType.Application.Json)
            sign()
            method = HttpMethod.Post
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun createSharingLink(request: SharingLinkRequest): CreateSharingLinkResponse {
        val builder = HttpRequestBuilder().apply {
            apiPath("v1/sharing/code?serialNumber=" + request.serialNumber, request.region)
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun finishSharingByCode(request: FinishSharingRequest): FinishSharingByUsingCodeResponse {
        val builder = HttpRequestBuilder().apply {
            apiPath("v1/sharing/code?code=" + request.code, request.region)
            addClientHeaders()
            sign()
            method = HttpMethod.Post
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    /**
     * The path always targets the default region; the region and addxRegion arguments only travel
     * as query values.
     */
    suspend fun getAddxToken(region: String?, addxRegion: String?, forceUpdate: Boolean?): A4xToken {
        val builder = Hashing.newRequest().apply {
            legacyPath("/addx/token/v2", defaultRegion())
            // Empty and null strings are both treated as absent here.
            if (!region.isNullOrEmpty()) {
                parameter("region", region)
            }
            if (!addxRegion.isNullOrEmpty()) {
                parameter("addxRegion", addxRegion)
            }
            // forceUpdate is checked against null only, so an explicit false is still sent as
            // forceUpdate=false.
            if (forceUpdate != null) {
                parameter("forceUpdate", forceUpdate)
            }
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getUserAccount(communityData: Boolean, cr: String?): AccountSettings {
        val builder = Hashing.newRequest().apply {
            // communityData is rendered with Boolean.toString, giving communityData=true or
            // communityData=false. A null cr uses defaultRegion().
            legacyPath("/users/account?communityData=$communityData", cr ?: defaultRegion())
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        // The body is read as text and decoded with the default Json instance rather than through
        // body<AccountSettings>().
        val s: String = HttpStatement(builder, httpClient).execute().body()
        return Json.decodeFromString(AccountSettings.serializer(), s)
    }

    suspend fun getActivityList(query: ActivityQuery): GetActivityListResponse {
        val builder = HttpRequestBuilder()
        // mapOf keeps insertion order, so the query string always lists keys in this order.
        val all = mapOf<String, Any?>(
            "countryCode" to query.countryCode,
            "group" to query.group.code,
            "locale" to query.locale,
            "offset" to query.offset,
            "limit" to query.limit,
            "category" to query.category,
        )
        // Null values are dropped and the rest are joined as k=v pairs with "&". For example,
        // countryCode "US", group code 2, offset 0, limit 20, and null locale and category give
        // "countryCode=US&group=2&offset=0&limit=20". If every value is null, the path ends in a
        // bare "?".
        val params = all.mapNotNull { (k, v) ->
            v?.let { "$k=$v" }
        }.joinToString("&")
        builder.apply {
            applyDefaults()
            apiPath("/v1/activity?$params", defaultRegion())
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getClientConfiguration(
        type: String?,
        query: ClientConfigQuery?
    ): GetClientConfigurationResponse {
        val builder = HttpRequestBuilder().apply {
            // clientType is appended only for a non-empty type, so both null and "" leave the path
            // without a query string.
            apiPath("/v1/configuration/v2" + if (!type.isNullOrEmpty()) "?clientType=$type" else "")
            // The body is only sent when at least one value is present
            if (query != null && listOf(
                    query.firstValue,
                    query.secondValue,
                    query.thirdValue,
                    query.fourthValue,
                    query.fifthValue,
                    query.sixthValue
                ).any { it != null }
            ) {
                // Without this branch the POST goes out with no body and no JSON content type.
                setBody<ClientConfigQuery?>(query)
                contentType(ContentType.Application.Json)
            }
            sign()
            method = HttpMethod.Post
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getContinuousVideoRecordingList(
        request: ListRequestBody
    ): DeviceContinuousVideoRecordingListResponse {
        val builder = Hashing.newRequest().apply {
            // Unlike most calls here, query parameters are added after sign(), and serialnumber is
            // always sent even though the other four are optional.
            legacyPath("cvrList", request.region)
            addClientHeaders()
            sign()
            parameter("serialnumber", request.serialNumber)
            // Each optional field is copied into a local val so that the null check can smart-cast
            // it before it is passed to parameter.
            val startTime = request.startTime
            if (startTime != null) {
                parameter("startTime", startTime)
            }
            val startKey = request.startKey
            if (startKey != null) {
                parameter("startKey", startKey)
            }
            val endTime = request.endTime
            if (endTime != null) {
                parameter("endTime", endTime)
            }
            val limit = request.limit
            if (limit != null) {
                parameter("limit", limit)
            }
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getDeviceBasicInfo(deviceId: String): GetDeviceBasicInfoResponse {
        val builder = Hashing.newRequest().apply {
            versionedPath("devices/$deviceId/basicInfo", ApiVersion.API2, defaultRegion())
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getDeviceLocation(level: Int, deviceId: String, region: String): GetDeviceLocationResponse {
        val builder = Hashing.newRequest().apply {
            versionedPath("devices/$deviceId/location", ApiVersion.API2, region)
            // lowestLevel carries the level argument unchanged.
            parameter("lowestLevel", level)
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        val p: GetDeviceLocationResponse = HttpStatement(builder, httpClient).execute().body()
        val l = p.label
        val pk = p.locationAreaId
        // Every " null," substring is removed from the label. For example, "Berlin, null, Germany"
        // becomes "Berlin, Germany". A null or empty label is passed through unchanged.
        val label = if (!l.isNullOrEmpty()) l.replace(" null,", "") else l
        // A fresh response object is built holding only locationAreaId and the cleaned label. Any
        // other field of the server reply is left at the default of GetDeviceLocationResponse.
        return GetDeviceLocationResponse().apply {
            locationAreaId = pk
            this.label = label
        }
    }

    suspend fun getDeviceSettings(deviceId: String, region: String): DeviceSettingsResult {
        val builder = Hashing.newRequest().apply {
            versionedPath("/devices/$deviceId/settings", ApiVersion.API2, region)
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        // The reply is parsed into a JsonElement and each top-level block is decoded separately. A
        // missing block becomes null in the result instead of an error, while a root that is not
        // an object throws at the first jsonObject call.
        val settingsResp: String = HttpStatement(builder, httpClient).execute().body()
        val rb = Json.decodeFromString(JsonElement.serializer(), settingsResp)
        val mo = rb.jsonObject["motion"]?.jsonObject
        val po = rb.jsonObject["push"]?.jsonObject
        val lo = rb.jsonObject["light"]?.jsonObject
        val yo = rb.jsonObject["desiredSettings"]?.jsonObject
        val ny = rb.jsonObject["rtmpStreaming"]?.jsonObject
        val bo = rb.jsonObject["sytaDex"]?.jsonObject
        val sr = rb.jsonObject["story"]?.jsonObject

        val motion = mo?.let { Json.decodeFromJsonElement(MotionSettings.serializer(), it) }
        val push = po?.let { Json.decodeFromJsonElement(PushSettings.serializer(), it) }
        val light = lo?.let { Json.decodeFromJsonElement(LightSettings.serializer(), it) }

        val desiredSettings: OptionalSettings? = if (yo == null) {
            null
        } else {
            // intOrNull and booleanOrNull turn a value of the wrong type into null instead of
            // throwing, so each of these desired fields can be absent on its own.
            val volume = yo["speakerVolume"]?.jsonPrimitive?.intOrNull?.let { SpeakerVolume(it) }
            val flip = yo["flip"]?.jsonPrimitive?.booleanOrNull
            val nightVisionEnabled = yo["nightVisionEnabled"]?.jsonPrimitive?.booleanOrNull
            // nightVisionLightSource may come as an Int or as a String
            val nightVisionLightSource: Int? = try {
                // When the key is missing this yields null without throwing. A non-numeric string
                // or a JSON null makes int throw, which sends control to the string fallback.
                yo["nightVisionLightSource"]?.jsonPrimitive?.int
            } catch (e: Exception) {
                try {
                    // Only the two strings "infrared" and "white-light" are recognised, mapping to
                    // 0 and 1. Any other text, or a JSON null, gives null.
                    when (yo["nightVisionLightSource"]?.jsonPrimitive?.contentOrNull) {
                        "infrared" -> 0
                        "white-light" -> 1
                        else -> null
                    }
                } catch (e1: Exception) {
                    Logger.log(6, null, "Failed to parse desiredSettings.nightVisionLightSource as Int or String", null)
                    null
                }
            }
            // A malformed video block is logged and becomes null, so it does not fail the whole
            // settings call. The motion, push, light, sytaDex and story blocks have no such guard,
            // and a decode error in any of them propagates.
            val video: VideoSettings? = try {
                // The video object is reached again from the root, but through the same
                // desiredSettings object that yo points at.
                rb.jsonObject["desiredSettings"]?.jsonObject?.get("video")?.jsonObject?.let {
                    Json.decodeFromJsonElement(VideoSettings.serializer(), it)
                }
            } catch (e: Exception) {
                Logger.log(6, null, "Failed to parse desiredSettings.video", null)
                null
            }
            // The sleep timer is kept as the raw string content, with no conversion to a number.
            val sleepTime = yo["sleepTimer"]?.jsonPrimitive?.contentOrNull
            OptionalSettings(volume, flip, nightVisionEnabled, nightVisionLightSource, video, sleepTime)
        }

        val rtmpSettings: NightVisionSettings? = if (ny == null) {
            null
        } else {
            // Every field of this block is read leniently and becomes null when it is missing or
            // has the wrong type, so a partial block still produces a NightVisionSettings.
            val version = ny["version"]?.jsonPrimitive?.intOrNull
            val rtmpUrl = ny["rtmpUrl"]?.jsonPrimitive?.contentOrNull
            val streamKey = ny["streamKey"]?.jsonPrimitive?.contentOrNull
            val startEpochTimeMs = ny["startEpochTimeMs"]?.jsonPrimitive?.longOrNull
            val stopEpochTimeMs = ny["stopEpochTimeMs"]?.jsonPrimitive?.longOrNull
            val retryCount = ny["retryCount"]?.jsonPrimitive?.intOrNull
            val resolution = ny["resolution"]?.jsonPrimitive?.contentOrNull
            val sensorId = ny["sensorId"]?.jsonPrimitive?.intOrNull
            val mute = ny["mute"]?.jsonPrimitive?.booleanOrNull
            NightVisionSettings(
                version, rtmpUrl, streamKey, startEpochTimeMs,
                stopEpochTimeMs, retryCount, resolution, sensorId, mute
            )
        }

        // These two blocks are decoded with no try, so a malformed one fails the whole call.
        val baby = bo?.let { Json.decodeFromJsonElement(CameraSettings.serializer(), it) }
        val story = sr?.let { Json.decodeFromJsonElement(SettingsExtra.serializer(), it) }
        return DeviceSettingsResult(motion, push, light, desiredSettings, rtmpSettings, baby, story)
    }

    suspend fun getDeviceRemoteSettingsLimit(deviceId: String, region: String): DeviceRemoteSettingsLimit {
        val builder = Hashing.newRequest().apply {
            versionedPath("/devices/$deviceId/settings/limit", ApiVersion.API2, region)
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getDeviceSharingRelationships(
        type: Int,
        query: SharingQuery,
        cr: String
    ): GetDeviceSharingRelationshipsResponse {
        val builder = Hashing.newRequest().apply {
            // The type goes into the path and query.code is sent as v. For example, type 1 with
            // code 3 gives "v1/sharings/device/1?v=3".
            apiPath("v1/sharings/device/$type?v=${query.code}", cr)
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getDeviceTimeZone(id: String, region: String): GetDeviceTimeZoneResponse {
        val builder = Hashing.newRequest().apply {
            apiPath("v1/device/$id/timezone", region)
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getDeviceUpgradePath(list: List<*>): GetDeviceUpgradePathResponse {
        // An empty list returns a default response at once and sends no request.
        if (list.isEmpty()) return GetDeviceUpgradePathResponse()
        val builder = HttpRequestBuilder()
        // The serial key is repeated once per element. For example, ["A","B"] gives
        // "?serialnumbers=A&serialnumbers=B".
        val p = list.joinToString("&", "?", transform = { "serialnumbers=$it" })
        builder.apply {
            applyDefaults()
            apiPath("v1/device/upgradePath$p")
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getDeviceList(): DeviceListResult {
        val infoList = ArrayList<DeviceInfo>()
        val rb = httpClient.fetchJsonElement(block = {
            versionedPath("devices", ApiVersion.API2, defaultRegion())
        })
        // A null tree or a missing "devices" key yields an empty list. A "devices" value that is
        // not an array makes jsonArray throw, and that error is not caught.
        if (rb != null) {
            val devices = rb.jsonObject["devices"]
            if (devices != null) {
                for (item in devices.jsonArray) {
                    // Each device is decoded on its own, so a bad entry is logged and skipped
                    // while the remaining devices are still returned.
                    try {
                        infoList.add(Json.decodeFromJsonElement(DeviceInfo.serializer(), item))
                    } catch (e: Exception) {
                        Logger.log(6, null, e.describe(), null)
                    }
                }
            }
        }
        return DeviceListResult(infoList)
    }

    suspend fun getUserDynamicSettings(): UserDynamicSettings {
        val builder = HttpRequestBuilder().apply {
            legacyPath("/users/dynamicSetting")
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getDeviceExpressInstruction(deviceId: String, region: String): DeviceExpressInstruction {
        val builder = Hashing.newRequest().apply {
            apiPath("v1/device/$deviceId/expressinstruction", region)
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getJwtToken(sn: String?): JwtTokenResponse {
        val builder = HttpRequestBuilder().apply {
            // The serialNumber query is added only for a non-empty sn. Otherwise the plain path is
            // used.
            legacyPath("/user/jwtToken" + if (!sn.isNullOrEmpty()) "?serialNumber=$sn" else "")
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getUserNotificationSetting(key: String?): UserNotificationSetting {
        val builder = HttpRequestBuilder().apply {
            // The key query is added only when a non-empty key is given, so null and "" both
            // request the path without a query.
            legacyPath("/users/notification/setting" + if (!key.isNullOrEmpty()) "?key=$key" else "")
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun queryUserAccount(username: String, cr: String?): UserAccount {
        // An empty username throws IllegalArgumentException before any request is built.
        require(username.isNotEmpty()) { "username is empty!" }
        val builder = Hashing.newRequest().apply {
            // The username is URL-encoded, and communityData is always true for this lookup. A
            // null cr falls back to defaultRegion().
            legacyPath("/users/account?communityData=true&queryUser=${username.urlEncoded()}", cr ?: defaultRegion())
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        val s: String = HttpStatement(builder, httpClient).execute().body()
        return Json.decodeFromString(UserAccount.serializer(), s)
    }

    suspend fun getPairBindingStatus(region: Int?, pairKey: String): GetPairBindingStatusResponse {
        val builder = Hashing.newRequest().apply {
            // The integer codes 1 to 7 each select a fixed region name. Null or any other value
            // gives a null region, which is passed to apiPath as it is.
            val cr = when (region) {
                1 -> "cn-north-1"
                2 -> "us-west-1"
                3 -> "us-east-1"
                4 -> "sa-east-1"
                5 -> "ap-southeast-1"
                6 -> "eu-west-1"
                7 -> "eu-central-1"
                else -> null
            }
            apiPath("/v1/addDevice/pairStatus?pairKey=$pairKey", cr)
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getPairKey(serialnumber: String): GetPairKeyResponse {
        val builder = Hashing.newRequest().apply {
            // No region argument is passed, unlike most apiPath calls in this class.
            apiPath("v1/addDevice/pairKey?serialnumber=$serialnumber")
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }

    suspend fun getSsoCode(token: String, redirectUrl: String?): GetSSOCodeResponse {
        val builder = HttpRequestBuilder().apply {
            applyDefaults()
            // The token is handed to apiPath by name, and no region argument is given.
            apiPath("v1/sso/code", token = token)
            // redirectUrl is added as a query parameter only when it is non-null.
            if (redirectUrl != null) {
                parameter("redirectUrl", redirectUrl)
            }
            addClientHeaders()
            sign()
            method = HttpMethod.Get
        }
        return HttpStatement(builder, httpClient).execute().body()
    }
}
