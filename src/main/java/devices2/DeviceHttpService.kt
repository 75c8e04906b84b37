/*
 * Wraps the device-related HTTP endpoints in suspend functions that share one Ktor HttpClient.
 * Most methods build the request with the same helpers (ensureLoggedIn, setServicePath,
 * addSignatureVersion, addClientHeaders). They then either decode the body into a typed response
 * or return the raw HttpResponse. Replies shaped as collections or sections (device list, device
 * services, settings) are first parsed into a JsonElement and decoded piece by piece with
 * JsonDefaults.lenientJson, so that parts can fail on their own. The class keeps no state besides
 * the client; the user and region come from helper functions while each request is built.
 */
package devices2

import app.hex.HexUtils
import crypto.KeyedHash
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.utils.io.core.toByteArray
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import logging.Logger
import app.network.addClientHeaders
import app.network.ensureLoggedIn
import app.network.requireUser
import app.network.getCurrentUserRegion
import app.network.makeRequestAndParseResponseToJsonElement
import app.network.runCatchingLogged
import app.network.setBasePath
import app.network.setServicePath
import app.value.convert.JsonDefaults
import app.signing.addSignatureVersion
import time.Clock

internal class DeviceHttpService(
    private val client: HttpClient,
) {
    /**
     * Fetches the v3 device list and decodes each element of the top-level "devices" array into a
     * RawDeviceInfo. A null response or a missing "devices" key gives an empty GetDevicesResponse
     * rather than an error, and decoded entries keep the order the server sent them in.
     */
    suspend fun listDevices(): GetDevicesResponse {
        val response: JsonElement? = client.makeRequestAndParseResponseToJsonElement {
            requestDevicesV3Config(this)
        }
        val devices = mutableListOf<RawDeviceInfo>()
        response?.jsonObject?.get("devices")?.jsonArray?.forEach { element ->
            runCatchingLogged {
                addParsedDeviceItem(devices, element)
            }
        }
        return GetDevicesResponse(devices)
    }

    /**
     * Sets the path v1/devices/v3 under the current user's region, then adds the signature version
     * and client headers. Unlike the other builders, this one does not call ensureLoggedIn.
     */
    private fun requestDevicesV3Config(request: HttpRequestBuilder) {
        request.setServicePath("v1/devices/v3", request.getCurrentUserRegion())
        request.addSignatureVersion()
        request.addClientHeaders()
    }

    // ----- Per-entry / per-key safety nets -----
    // For collection-shape endpoints we parse each entry / value independently
    // so that a single malformed item only drops that entry instead
    // of failing the whole response.

    private fun addParsedDeviceItem(
        devices: MutableList<RawDeviceInfo>,
        item: JsonElement,
    ): Boolean = devices.add(JsonDefaults.lenientJson.decodeFromJsonElement<RawDeviceInfo>(item))

    /**
     * The locale goes to setServicePath with the path, and lowestLevel is added as a query
     * parameter. The reply is decoded and rebuilt with a cleaned label.
     */
    suspend fun getDeviceLocation(
        serialNumber: String,
        lowestLevel: Int,
        locale: String?,
    ): GetDeviceLocationResponse {
        val result = client.get {
            ensureLoggedIn()
            setServicePath("devices/$serialNumber/location", locale)
            parameter("lowestLevel", lowestLevel)
            addSignatureVersion()
            addClientHeaders()
        }
        val body: GetDeviceLocationResponse = result.body()
        // Strip literal " null," fragments from a non-empty label.
        val label = body.label
        // Example: "Main St, null, Springfield" becomes "Main St, Springfield". A null or empty
        // label is returned unchanged, and a "null" without the leading space and trailing comma
        // is kept.
        val cleaned = if (!label.isNullOrEmpty()) label.replace(" null,", "") else label
        return GetDeviceLocationResponse(body.locationAreaId, cleaned)
    }

    suspend fun getDeviceTimeZone(
        serialNumber: String,
        locale: String?,
    ): GetDeviceTimeZoneResponse {
        // Reads from the same v1/device/{serial}/timezone path that updateDeviceTimezone posts to,
        // and decodes the body straight into GetDeviceTimeZoneResponse.
        return client.get {
            ensureLoggedIn()
            setServicePath(
                "v1/device/$serialNumber/timezone",
                locale
            )
            addSignatureVersion()
            addClientHeaders()
        }.body<GetDeviceTimeZoneResponse>()
    }

    /**
     * Returns a map from each key of the top-level services object to its decoded
     * DeviceServiceInfo. A null response gives an empty map.
     */
    suspend fun getDeviceAttributes(
        serialNumber: String,
    ): DeviceServiceInfoMap {
        val result = mutableMapOf<String, DeviceServiceInfo>()
        val response: JsonElement? = client.makeRequestAndParseResponseToJsonElement {
            ensureLoggedIn()
            setServicePath("/devices/$serialNumber/services")
            addSignatureVersion()
            addClientHeaders()
        }
        response?.jsonObject?.forEach { (key, element) ->
            runCatchingLogged {
                result[key] = JsonDefaults.lenientJson.decodeFromJsonElement<DeviceServiceInfo>(element)
            }
        }
        return DeviceServiceInfoMap(result)
    }

    /**
     * Posts the timezone as JSON and discards the response. Because locale defaults to null,
     * callers may omit it.
     */
    suspend fun updateDeviceTimezone(
        serialNumber: String,
        locale: String? = null,
        timeZone: SetDeviceTimeZoneRequest?,
    ) {
        Logger.debug("sn: $serialNumber, region:$locale, timeZone:$timeZone")
        client.post {
            ensureLoggedIn()
            setServicePath(
                "v1/device/$serialNumber/timezone",
                locale
            )
            addSignatureVersion()
            addClientHeaders()
            setBody(timeZone)
            contentType(ContentType.Application.Json)
        }
    }


    /**
     * Returns the raw HttpResponse without reading its body, and no status is checked here. The
     * same holds for every method in this class that returns HttpResponse.
     */
    suspend fun updateDeviceLocation(
        serialNumber: String,
        body: UpdateDeviceLocationRequest?,
        locale: String?,
    ): HttpResponse {
        return client.post {
            ensureLoggedIn()
            setServicePath("devices/$serialNumber/location", locale)
            addSignatureVersion()
            addClientHeaders()
            setBody(body)
            contentType(ContentType.Application.Json)
        }
    }

    /**
     * Posts a new open-door schedule and decodes the reply. updateOpenDoorSchedule uses the same
     * path with PUT, and getOpenDoorSchedules uses it with GET.
     */
    suspend fun addDeviceOpenDoorSchedule(
        serialNumber: String,
        body: AddDeviceOpenDoorScheduleRequest?,
        locale: String?,
    ): AddDeviceOpenDoorScheduleResponse {
        return client.post {
            ensureLoggedIn()
            setServicePath("v1/device/$serialNumber/opendoorschedule", locale)
            addSignatureVersion()
            addClientHeaders()
            setBody(body)
            contentType(ContentType.Application.Json)
        }.body<AddDeviceOpenDoorScheduleResponse>()
    }

    /**
     * The sharing version is written into the path's query string as v=code and defaults to
     * SharingVersion.V1. The relationships are addressed by the numeric device id, not the serial
     * number.
     */
    suspend fun getDeviceSharingRelationships(
        deviceId: Int,
        v: SharingVersion = SharingVersion.V1,
        locale: String?,
    ): GetDeviceSharingRelationshipsResponse {
        return client.get {
            ensureLoggedIn()
            setServicePath("v1/sharings/device/$deviceId?v=${v.code}", locale)
            addSignatureVersion()
            addClientHeaders()
        }.body<GetDeviceSharingRelationshipsResponse>()
    }

    /**
     * Creates a sharing with a POST to the collection path v1/sharings. updateDeviceSharing and
     * deleteDeviceSharing instead address a single entry under v1/sharing/{sharingId}.
     */
    suspend fun addDeviceSharingRelationship(
        body: AddDeviceSharingRelationshipRequest?,
        locale: String?,
    ): AddDeviceSharingRelationshipResponse {
        return client.post {
            ensureLoggedIn()
            setServicePath("v1/sharings", locale)
            addSignatureVersion()
            addClientHeaders()
            setBody(body)
            contentType(ContentType.Application.Json)
        }.body<AddDeviceSharingRelationshipResponse>()
    }

    suspend fun updateOpenDoorSchedule(
        serialNumber: String,
        body: DeleteDeviceOpenDoorScheduleRequest?,
        locale: String?,
    ): HttpResponse {
        // The body type here is DeleteDeviceOpenDoorScheduleRequest. It is serialized as JSON and
        // sent with PUT.
        return client.put {
            ensureLoggedIn()
            setServicePath("v1/device/$serialNumber/opendoorschedule", locale)
            addSignatureVersion()
            addClientHeaders()
            setBody(body)
            contentType(ContentType.Application.Json)
        }
    }

    suspend fun updateDeviceSharing(
        sharingId: Long,
        sharing: UpdateSharingRelationshipRequest?,
        locale: String?,
    ): HttpResponse {
        return client.put {
            ensureLoggedIn()
            setServicePath("v1/sharing/$sharingId", locale)
            addSignatureVersion()
            addClientHeaders()
            setBody(sharing)
            contentType(ContentType.Application.Json)
        }
    }

    suspend fun getPairKey(
        serialnumber: String,
    ): PairKeyResponse {
        // The serial number goes into the query string, and no region or locale is passed to
        // setServicePath. getPairBindingStatus later takes a pairKey in its own query.
        return client.get {
            ensureLoggedIn()
            setServicePath("v1/addDevice/pairKey?serialnumber=$serialnumber")
            addSignatureVersion()
            addClientHeaders()
        }.body<PairKeyResponse>()
    }

    suspend fun updateDevice(
        deviceId: Int,
        request: UpdateDeviceProfilesRequest?,
        locale: String?,
    ): HttpResponse {
        // Updates the device addressed by its numeric id rather than its serial number, using a
        // JSON PUT.
        return client.put {
            ensureLoggedIn()
            setServicePath("v1/device/$deviceId", locale)
            addSignatureVersion()
            addClientHeaders()
            setBody(request)
            contentType(ContentType.Application.Json)
        }
    }

    suspend fun deleteDevice(
        deviceId: Int,
        ownerId: Int,
        locale: String?,
    ): HttpResponse {
        // Deletes by numeric id with timeouts set for this request: 90 s for the whole request, 30
        // s to connect and 60 s of socket inactivity.
        return client.delete {
            // The server distinguishes own devices from devices shared with the user.
            val type = if (ownerId == requireUser().userId) "owned" else "shared"
            timeout {
                requestTimeoutMillis = 90000L
                connectTimeoutMillis = 30000L
                socketTimeoutMillis = 60000L
            }
            setServicePath("/v1/device/$deviceId?type=$type", locale)
            addSignatureVersion()
            addClientHeaders()
        }
    }

    suspend fun getOpenDoorSchedules(
        serialNumber: String,
        limit: Int,
        locale: String?,
    ): DeviceOpenDoorScheduleList {
        // The limit is written into the path's query string, and the reply is decoded into
        // DeviceOpenDoorScheduleList.
        return client.get {
            ensureLoggedIn()
            setServicePath("v1/device/$serialNumber/opendoorschedule?limit=$limit", locale)
            addSignatureVersion()
            addClientHeaders()
        }.body<DeviceOpenDoorScheduleList>()
    }

    suspend fun getPairBindingStatus(
        pairKey: String,
        /** Region identifier (1..7) resolved to a region code. */
        regionId: Int?,
    ): GetPairBindingStatusResponse {
        return client.get {
            ensureLoggedIn()
            // The region given to setServicePath comes from regionCode(regionId), not from a
            // locale. A null id or one outside 1..7 passes a null region.
            setServicePath("/v1/addDevice/pairStatus?pairKey=$pairKey", regionCode(regionId))
            addSignatureVersion()
            addClientHeaders()
        }.body<GetPairBindingStatusResponse>()
    }

    suspend fun deleteDeviceSharing(
        sharingId: Long,
        locale: String?,
    ): HttpResponse {
        return client.delete {
            ensureLoggedIn()
            setServicePath("v1/sharing/$sharingId", locale)
            addSignatureVersion()
            addClientHeaders()
        }
    }

    suspend fun updateDeviceSettings(
        serialNumber: String,
        remoteSettings: DeviceRemoteSettings?,
        locale: String?,
    ): HttpResponse {
        // Writes the settings with PUT to the same /devices/{serial}/settings path that
        // getDeviceSettings reads. The DeviceRemoteSettings object is sent as given.
        return client.put {
            ensureLoggedIn()
            setServicePath("/devices/$serialNumber/settings", locale)
            addSignatureVersion()
            addClientHeaders()
            setBody(remoteSettings)
            contentType(ContentType.Application.Json)
        }
    }

    suspend fun registerDeviceV2(
        registerRequest: BindDeviceRequest,
        locale: String? = null,
    ): HttpResponse {
        // Binds a device with a POST to v1/device/0/v2, using the same three timeouts as
        // deleteDevice. The body is a new BindDeviceRequest whose name is replaced by
        // buildToken(name) and whose label falls back to the key when it is null.
        return client.post {
            timeout {
                requestTimeoutMillis = 90000L
                connectTimeoutMillis = 30000L
                socketTimeoutMillis = 60000L
            }
            ensureLoggedIn()
            setServicePath("v1/device/0/v2")
            addSignatureVersion()
            addClientHeaders()
            // buildToken runs inside the builder. A name shorter than four characters therefore
            // throws IllegalArgumentException before any request is sent, while a null name stays
            // null.
            setBody(
                BindDeviceRequest(
                    key = registerRequest.key,
                    name = buildToken(registerRequest.name),
                    serialNumber = registerRequest.serialNumber,
                    label = registerRequest.label ?: registerRequest.key
                )
            )
            contentType(ContentType.Application.Json)
        }
    }

    /**
     * Maps a region id from 1 to 7 to a fixed region code string. Any other value, including null,
     * maps to null.
     */
    private fun regionCode(regionId: Int?): String? = when (regionId) {
        1 -> "cn-north-1"
        2 -> "us-west-1"
        3 -> "us-east-1"
        4 -> "sa-east-1"
        5 -> "ap-southeast-1"
        6 -> "eu-west-1"
        7 -> "eu-central-1"
        else -> null
    }

    /**
     * Builds the bind token from the current hour, the first four characters
     * of [token] and the first four characters of a digest of both.
     */
    fun buildToken(token: String?): String? {
        // A null token passes through unchanged, which lets registerDeviceV2 keep a null name. A
        // non-null token must have at least four characters, or require throws.
        if (token == null) return null
        require(token.length >= 4) {
            "token0.length should be greater than 3, but the actual length is ${token.length}!"
        }
        // Dividing Clock.now() by 3,600,000 counts whole hours when now() is in milliseconds, so
        // the token changes once per hour. toInt narrows the count for intToHex.
        val hourSinceEpoch = (Clock.now() / 3600000).toInt()
        val token1 = token.substring(0, 4)
        // Drops the first two characters of the hex form of the hour count. The result is both the
        // token's prefix and the first argument to KeyedHash.compute.
        val token23 = HexUtils.intToHex(hourSinceEpoch).substring(2)
        val token45 = KeyedHash.compute(token23.toByteArray(), token.toByteArray()).asString().substring(0, 4)
        // Example: for token "kitchen" the result is token23, then "kitc", then the first four
        // characters of the digest string. Its length is therefore token23's length plus eight.
        return token23 + token1 + token45
    }

    suspend fun getDeviceSettings(
        serialNumber: String,
        locale: String?,
    ): DeviceRemoteSettings {
        // Reads the body as a String and parses it leniently into a JsonElement, then builds
        // DeviceRemoteSettings section by section. Each of the six sections is null when its key
        // is absent, and a root that is not a JSON object throws.
        return client.get {
            ensureLoggedIn()
            setServicePath("/devices/$serialNumber/settings", locale)
            addSignatureVersion()
            addClientHeaders()
        }.body<String>().let {
            JsonDefaults.lenientJson.decodeFromString<JsonElement>(it)
        }.let { root ->
            val motionJson = root.jsonObject["motion"]?.jsonObject
            val pushJson = root.jsonObject["push"]?.jsonObject
            val lightJson = root.jsonObject["light"]?.jsonObject
            val desiredJson = root.jsonObject["desiredSettings"]?.jsonObject
            val rtmpJson = root.jsonObject["rtmpStreaming"]?.jsonObject
            val sytaDexJson = root.jsonObject["sytaDex"]?.jsonObject
            // Unlike desiredSettings and rtmpStreaming, these sections are decoded as a whole. A
            // malformed motion, push, light or sytaDex object fails the entire call.
            val motion: DeviceMotionSettings? = motionJson?.let { el ->
                JsonDefaults.lenientJson.decodeFromJsonElement<DeviceMotionSettings>(el)
            }
            val push: DevicePushSettings? = pushJson?.let { el ->
                JsonDefaults.lenientJson.decodeFromJsonElement<DevicePushSettings>(el)
            }
            val light: DeviceLightSettings? = lightJson?.let { el ->
                JsonDefaults.lenientJson.decodeFromJsonElement<DeviceLightSettings>(el)
            }
            // desiredSettings is read field by field. An absent or wrongly typed primitive becomes
            // null for that field only, but a field holding an object or array still makes
            // jsonPrimitive throw.
            val desiredSettings: DeviceDesiredSettings? = desiredJson?.let { el ->
                val speakerVolume: UInt? = el.jsonObject["speakerVolume"]
                    ?.jsonPrimitive
                    ?.intOrNull
                    ?.toUInt()
                // flip and nightVisionEnabled are null when absent or not a boolean literal.
                // nightVisionEnabled is stored in the nightVisionSwitch property.
                val flip: Boolean? = el.jsonObject["flip"]?.jsonPrimitive?.booleanOrNull
                val nightVisionEnabled: Boolean? =
                    el.jsonObject["nightVisionEnabled"]?.jsonPrimitive?.booleanOrNull
                // nightVisionLightSource can be an Int (0/1) or a string
                // ("infrared"/"white-light") — handle both.
                val nightVisionLightSource: Int? = try {
                    // An absent key gives null with no exception. For "white-light", .int throws
                    // and the catch maps the text to 1. Any other string gives null silently; the
                    // warning is logged only when the second read also throws.
                    el.jsonObject["nightVisionLightSource"]?.jsonPrimitive?.int  // 0 = infrared, 1 = white-light
                } catch (ex: Exception) {
                    try {
                        when (el.jsonObject["nightVisionLightSource"]?.jsonPrimitive?.contentOrNull) {
                            "infrared" -> 0
                            "white-light" -> 1
                            else -> {
                                null
                            }
                        }
                    } catch (ex: Exception) {
                        Logger.warning("Failed to parse desiredSettings.nightVisionLightSource as Int or String")
                        null
                    }
                }
                // video is decoded as a whole inside its own try. A malformed video object logs a
                // warning and becomes null, while the other desired fields are kept.
                val vePayload: DeviceVideoRemoteSettings? = try {
                    root.jsonObject["desiredSettings"]?.jsonObject?.get("video")?.jsonObject?.let { video ->
                        JsonDefaults.lenientJson.decodeFromJsonElement<DeviceVideoRemoteSettings>(
                            video,
                        )
                    }
                } catch (ex: Exception) {
                    Logger.warning("Failed to parse desiredSettings.video")
                    null
                }
                // sleepTimer keeps the primitive's text, so a number such as 30 arrives as "30".
                val sleepTimer: String? =
                    el.jsonObject["sleepTimer"]?.jsonPrimitive?.contentOrNull

                DeviceDesiredSettings(
                    speakerVolume = speakerVolume,
                    flip = flip,
                    nightVisionSwitch = nightVisionEnabled,
                    nightVisionLightSource = nightVisionLightSource,
                    video = vePayload,
                    sleepTimer = sleepTimer,
                )
            }
            // Each RTMP field is read with an OrNull accessor, so a field of the wrong primitive
            // kind becomes null on its own. rtmpJson is already a JsonObject, so its keys are read
            // directly.
            val rtmpStreaming: DeviceRTMPStreamSettings? = rtmpJson?.let { rtmpEl ->
                val version = rtmpEl["version"]?.jsonPrimitive?.intOrNull
                val rtmpUrl = rtmpEl["rtmpUrl"]?.jsonPrimitive?.contentOrNull
                val streamKey = rtmpEl["streamKey"]?.jsonPrimitive?.contentOrNull
                val startEpochTimeMs = rtmpEl["startEpochTimeMs"]?.jsonPrimitive?.longOrNull
                val stopEpochTimeMs = rtmpEl["stopEpochTimeMs"]?.jsonPrimitive?.longOrNull
                val retryCount = rtmpEl["retryCount"]?.jsonPrimitive?.intOrNull
                val resolution = rtmpEl["resolution"]?.jsonPrimitive?.contentOrNull
                val sensorId = rtmpEl["sensorId"]?.jsonPrimitive?.intOrNull
                val mute = rtmpEl["mute"]?.jsonPrimitive?.booleanOrNull
                DeviceRTMPStreamSettings(
                    version = version,
                    rtmpUrl = rtmpUrl,
                    streamKey = streamKey,
                    startEpochTimeMs = startEpochTimeMs,
                    stopEpochTimeMs = stopEpochTimeMs,
                    retryCount = retryCount,
                    resolution = resolution,
                    sensorId = sensorId,
                    mute = mute,
                )
            }
            val sytaDex: DeviceSytaDexSetting? = sytaDexJson?.let { sytaDexItem ->
                JsonDefaults.lenientJson.decodeFromJsonElement<DeviceSytaDexSetting>(sytaDexItem)
            }
            DeviceRemoteSettings(
                motion = motion,
                push = push,
                light = light,
                desiredSettings = desiredSettings,
                rtmpStreaming = rtmpStreaming,
                sytaDex = sytaDex
            )
        }
    }

    suspend fun getContinuousVideoRecordingList(
        request: DeviceContinuousVideoRecordingListRequest,
    ): DeviceContinuousVideoRecordingListResponse {
        // Only serialnumber is always sent. startTime, startKey, endTime and limit become query
        // parameters only when non-null, with the times converted to Long and the limit to Int.
        // The region comes from the request object.
        return client.get {
            ensureLoggedIn()
            setServicePath("cvrList", request.region)
            addSignatureVersion()
            addClientHeaders()
            parameter("serialnumber", request.serialNumber)
            request.startTime?.toLong()?.let {
                parameter("startTime", it)
            }
            request.startKey?.let {
                parameter("startKey", it)
            }
            request.endTime?.toLong()?.let {
                parameter("endTime", it)
            }
            request.limit?.toInt()?.let {
                parameter("limit", it)
            }
        }.body<DeviceContinuousVideoRecordingListResponse>()
    }

    suspend fun setDeviceExpressInstruction(
        serialNumber: String,
        remoteSettings: DeviceExpressInstruction?,
        locale: String?,
    ): HttpResponse {
        // Posts the express instruction as JSON; getDeviceExpressInstruction reads it back from
        // the same path.
        return client.post {
            ensureLoggedIn()
            setServicePath("v1/device/$serialNumber/expressinstruction", locale)
            addSignatureVersion()
            addClientHeaders()
            setBody(remoteSettings)
            contentType(ContentType.Application.Json)
        }
    }


    suspend fun setDeviceVoiceCharacter(
        serialNumber: String,
        voiceCharacter: DeviceVoiceCharacter?,
        locale: String?,
    ): HttpResponse {
        // Posts the voice character as JSON; getDeviceVoiceCharacter reads it back from the same
        // path.
        return client.post {
            ensureLoggedIn()
            setServicePath("v1/device/$serialNumber/voicecharacter", locale)
            addSignatureVersion()
            addClientHeaders()
            setBody(voiceCharacter)
            contentType(ContentType.Application.Json)
        }
    }

    suspend fun getDeviceExpressInstruction(
        serialNumber: String,
        locale: String?,
    ): DeviceExpressInstruction {
        return client.get {
            ensureLoggedIn()
            setServicePath("v1/device/$serialNumber/expressinstruction", locale)
            addSignatureVersion()
            addClientHeaders()
        }.body<DeviceExpressInstruction>()
    }

    suspend fun getDeviceVoiceCharacter(
        serialNumber: String,
        locale: String?,
    ): DeviceVoiceCharacter {
        return client.get {
            ensureLoggedIn()
            setServicePath("v1/device/$serialNumber/voicecharacter", locale)
            addSignatureVersion()
            addClientHeaders()
        }.body<DeviceVoiceCharacter>()
    }

    suspend fun getVoiceMessageResources(
        request: GetDeviceVoiceMessageResourcesRequest,
    ): DeviceVoiceMessageResources {
        // The request's locale goes into the query string, and the region is the current user's,
        // from getCurrentUserRegion.
        return client.get {
            ensureLoggedIn()
            setServicePath("v1/voicemessages?locale=${request.locale}", getCurrentUserRegion())
            addSignatureVersion()
            addClientHeaders()
        }.body<DeviceVoiceMessageResources>()
    }

    suspend fun getUpgradePathForAll(
        deviceList: Collection<String>,
    ): GetDeviceUpgradePathResponse {
        // An empty collection returns an empty map without making any network call.
        if (deviceList.isEmpty()) {
            return GetDeviceUpgradePathResponse(emptyMap())
        }
        // Example: ["A1", "B2"] gives "?serialNumbers=A1&serialNumbers=B2". Duplicate serials are
        // repeated as given.
        val path = deviceList.joinToString(
            prefix = "?",
            separator = "&",
            transform = { "serialNumbers=$it" }
        )
        return client.get {
            ensureLoggedIn()
            setServicePath("v1/device/upgradePath$path")
            addSignatureVersion()
            addClientHeaders()
        }.body<GetDeviceUpgradePathResponse>()
    }

    suspend fun getDeviceBasicInfo(
        serialNumber: String,
    ): GetDeviceBasicInfoResponse {
        return client.get {
            ensureLoggedIn()
            // Uses the current user's region rather than a caller-supplied locale.
            setServicePath("devices/$serialNumber/basicInfo", getCurrentUserRegion())
            addSignatureVersion()
            addClientHeaders()
        }.body<GetDeviceBasicInfoResponse>()
    }

    suspend fun getDeviceRemoteSettingsLimit(
        serialNumber: String,
        locale: String?,
    ): DeviceRemoteSettingsLimit {
        return client.get {
            ensureLoggedIn()
            // Reads from the /settings/limit subpath of the same device settings path that
            // getDeviceSettings and updateDeviceSettings use.
            setServicePath("/devices/$serialNumber/settings/limit", locale)
            addSignatureVersion()
            addClientHeaders()
        }.body<DeviceRemoteSettingsLimit>()
    }

    suspend fun searchLocationsByCity(
        city: String,
        locale: String?,
    ): SearchLocationResponseList {
        return client.get {
            ensureLoggedIn()
            // Returns a list of locations for the city, whereas searchLocationsByGeometry returns
            // a single item.
            setServicePath("location/search-by-city?city=$city", locale)
            addSignatureVersion()
            addClientHeaders()
        }.body<SearchLocationResponseList>()
    }

    suspend fun searchLocationsByGeometry(
        lat: Double,
        lng: Double,
        locale: String?,
    ): SearchLocationResponseItem {
        return client.get {
            ensureLoggedIn()
            // The position is lat and lng joined by a comma using Double's toString. For example,
            // 37.5 and -122.25 give position=37.5,-122.25.
            setServicePath("location/search-by-geometry?position=$lat,$lng", locale)
            addSignatureVersion()
            addClientHeaders()
        }.body<SearchLocationResponseItem>()
    }
}
