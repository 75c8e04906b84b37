/*
 * Holds one device's identity, cloud endpoints and storage buckets, a large set of per-property
 * StoredValue holders, and the command and stream collaborators passed in at construction. During
 * construction, the init block looks up the product model from productType and serialNumber, maps
 * it to a CameraType, and picks an ability set from the observer package for that kind. Callers
 * then use that set: findByKey and resolveValues look abilities up by key, dispatchEach walks
 * them, and refreshAll clears their pending state. withDeviceInfo builds a new instance from newer
 * raw device info and passes the existing collaborators and holders to it unchanged.
 */
package app.device7

import app.observer.ObserverRegistry
import app.observer.basicSet
import app.observer.fullSet
import app.observer.standardSet
import devices2.RawDeviceInfo
import manufacture.ManufactureInfo
import manufacture.ManufactureInfoFactory

/**
 * 设备模型
 */
class DeviceModel2(
    val serialNumber: String,
    var flagged: Boolean,
    val type: Int,
    var revision: Int,
    var cloudPlatform: CloudPlatform,
    val modelId: String?,
    val controller: DeviceCommandApi,
    val relationshipManager: CameraStreamApi,
    val openDoorScheduleManager: DeviceConnector,
    var sortOrder: Int,
    var ownerName: String,
    var alias: String?,
    var firmwareTag: String?,
    var region: String,
    var webEndpoint: String,
    var cvrBucket: String,
    var motionBucket: String,
    var motionThumbnailBucket: String,
    var iotEndpoint: String,
    var iotRegion: String,
    val ability: StoredValue<*>,
    val displaySerialNumber: StoredValue<*>,
    val localKey: StoredValue<*>,
    val name: StoredValue<*>,
    val online: StoredValue<*>,
    val timezone: StoredValue<*>,
    val chimeShortcutTime: StoredValue<*>,
    val chimeType: StoredValue<*>,
    val doorbellPushEnabled: StoredValue<*>,
    val unlocked: StoredValue<*>,
    val voiceCharacter: StoredValue<*>,
    val expressInstruction: StoredValue<*>,
    val lightBrightness: StoredValue<*>,
    val lightOn: StoredValue<*>,
    val lightTimer: StoredValue<*>,
    val statusLightOn: StoredValue<*>,
    val whiteLightScintillation: StoredValue<*>,
    val fillLight: StoredValue<*>,
    val motionCoolDownTime: StoredValue<*>,
    val motionCoolDownTimeMin: StoredValue<*>,
    val motionHumanDetectionOn: StoredValue<*>,
    val motionDetectionOn: StoredValue<*>,
    val motionPirOn: StoredValue<*>,
    val motionPushEnabled: StoredValue<*>,
    val motionPushFilters: StoredValue<*>,
    val motionPushUseFilter: StoredValue<*>,
    val motionSensitivity: StoredValue<*>,
    val motionTimers: StoredValue<*>,
    val motionZone: StoredValue<*>,
    val motionBitrate: StoredValue<*>,
    val ethernetIp: StoredValue<*>,
    val ethernetMacAddress: StoredValue<*>,
    val ethernetPort: StoredValue<*>,
    val tranUPNP: StoredValue<*>,
    val wifiIp: StoredValue<*>,
    val wifiMacAddress: StoredValue<*>,
    val wifiNoiseStrength: StoredValue<*>,
    val wifiPort: StoredValue<*>,
    val wifiSignalQuality: StoredValue<*>,
    val wifiSignalQualityScore: StoredValue<*>,
    val wifiSignalStrength: StoredValue<*>,
    val wifiSsid: StoredValue<*>,
    val otaDetail: StoredValue<*>,
    val otaStatus: StoredValue<*>,
    val batteryCharging: StoredValue<*>,
    val batteryPercent: StoredValue<*>,
    val lowBatteryProtection: StoredValue<*>,
    val sleepModeOn: StoredValue<*>,
    val sleepTimer: StoredValue<*>,
    val temperature: StoredValue<*>,
    val humidity: StoredValue<*>,
    val fullRecordOn: StoredValue<*>,
    val serviceInfoMap: StoredValue<*>,
    val smartGuardOn: StoredValue<*>,
    val voiceMessages: StoredValue<*>,
    val sirenAlarmState: StoredValue<*>,
    val sirenSettings: StoredValue<*>,
    val smartLightRgbColor: StoredValue<*>,
    val smartLightColorTemperature: StoredValue<*>,
    val smartLightOn: StoredValue<*>,
    val smartPlugCountDownOn: StoredValue<*>,
    val smartPlugCountDownTimeInS: StoredValue<*>,
    val smartPlugOn: StoredValue<*>,
    val smartPlugTimer: StoredValue<*>,
    val soundDetectionOn: StoredValue<*>,
    val soundDetectionPushEnabled: StoredValue<*>,
    val soundDetectionSensitivity: StoredValue<*>,
    val speakerVolume: StoredValue<*>,
    val startUpToneEnabled: StoredValue<*>,
    val extStorageFreeSize: StoredValue<*>,
    val extStorageStatus: StoredValue<*>,
    val extStorageTotalSize: StoredValue<*>,
    val extStorageUsedSize: StoredValue<*>,
    val rtmpStreamState: StoredValue<*>,
    val rtmpStreamSettings: StoredValue<*>,
    val firmwareGitSha: StoredValue<*>,
    val firmwareLibVersion: StoredValue<*>,
    val protocolClientVersion: StoredValue<*>,
    val protocolServerVersion: StoredValue<*>,
    val videoMode: StoredValue<*>,
    val videoSupportedModes: StoredValue<*>,
    val nightVisionMode: StoredValue<*>,
    val nightVisionSwitch: StoredValue<*>,
    val nightVisionLightSource: StoredValue<*>,
    val a4xNightVision: StoredValue<*>,
    val a4xVideoResolution: StoredValue<*>,
    val videoCodec: StoredValue<*>,
    val videoMirrorMode: StoredValue<*>,
    val lensDistortionCorrectionEnabled: StoredValue<*>,
    val listener: ObserverRegistry?,
    val productType: String?,
    val sytaDexDetectionOn: StoredValue<*>,
    val sytaDexDetectionPushEnabled: StoredValue<*>,
    val sytaDexDetectionTimers: StoredValue<*>,
) {
    // The ability set that every lookup, dispatch and refresh in this class goes through. It is
    // assigned exactly once, in init, and is not rebuilt from the individual StoredValue
    // constructor properties.
    val abilities: Set<StoredValue<*>>

    init {
        // productType and serialNumber are constructor properties, so they are already set when
        // init runs and resolveKind can use them here. SmartLight gets basicSet and SmartPlug gets
        // standardSet; every other kind gets fullSet.
        abilities = when (resolveKind()) {
            CameraType.SmartLight -> basicSet()
            CameraType.SmartPlug -> standardSet()
            else -> fullSet()
        }
    }

    // A getter with no backing field: each read calls findModel again and nothing is cached, so
    // resolveKind pays for that lookup on every call.
    val productInfo: DeviceModel
        get() = DeviceModel.findModel(productType, serialNumber)

    // Each read calls create again, so two reads can return two distinct ManufactureInfo objects.
    val deviceId: ManufactureInfo
        get() = ManufactureInfoFactory.create(serialNumber)

    // Reads productInfo afresh on each call, but abilities was fixed in init. Calling this later
    // never changes which set the instance uses.
    fun resolveKind(): CameraType = productInfo.toDeviceType()

    // Returns a new model rather than changing this one. Identity, ownership and endpoint fields
    // come from deviceInfo: flagged from hasOwner(), type from deviceId, revision from groupId,
    // sortOrder from ownerId, alias from ownerEmail, cvrBucket from doorBellBucket and productType
    // from productCode. cloudPlatform, modelId, firmwareTag, the three collaborators, listener and
    // every StoredValue are passed along as the same references.
    fun withDeviceInfo(deviceInfo: RawDeviceInfo): DeviceModel2 {
        // The new object runs its own init, so its abilities come from the new productCode. For
        // example, if the old type resolved to SmartLight and the new code resolves to SmartPlug,
        // the old instance keeps basicSet while the new one gets standardSet. Because the holder
        // references are shared, a write through either instance is visible through the other.
        return DeviceModel2(
            serialNumber = deviceInfo.serialNumber,
            flagged = deviceInfo.hasOwner(),
            type = deviceInfo.deviceId,
            revision = deviceInfo.groupId,
            cloudPlatform = cloudPlatform,
            modelId = modelId,
            controller = controller,
            relationshipManager = relationshipManager,
            openDoorScheduleManager = openDoorScheduleManager,
            sortOrder = deviceInfo.ownerId,
            ownerName = deviceInfo.ownerName,
            alias = deviceInfo.ownerEmail,
            firmwareTag = firmwareTag,
            region = deviceInfo.region,
            webEndpoint = deviceInfo.webEndpoint,
            cvrBucket = deviceInfo.doorBellBucket,
            motionBucket = deviceInfo.motionBucket,
            motionThumbnailBucket = deviceInfo.motionThumbnailBucket,
            iotEndpoint = deviceInfo.iotEndpoint,
            iotRegion = deviceInfo.iotRegion,
            ability = ability,
            displaySerialNumber = displaySerialNumber,
            localKey = localKey,
            name = name,
            online = online,
            timezone = timezone,
            chimeShortcutTime = chimeShortcutTime,
            chimeType = chimeType,
            doorbellPushEnabled = doorbellPushEnabled,
            unlocked = unlocked,
            voiceCharacter = voiceCharacter,
            expressInstruction = expressInstruction,
            lightBrightness = lightBrightness,
            lightOn = lightOn,
            lightTimer = lightTimer,
            statusLightOn = statusLightOn,
            whiteLightScintillation = whiteLightScintillation,
            fillLight = fillLight,
            motionCoolDownTime = motionCoolDownTime,
            motionCoolDownTimeMin = motionCoolDownTimeMin,
            motionHumanDetectionOn = motionHumanDetectionOn,
            motionDetectionOn = motionDetectionOn,
            motionPirOn = motionPirOn,
            motionPushEnabled = motionPushEnabled,
            motionPushFilters = motionPushFilters,
            motionPushUseFilter = motionPushUseFilter,
            motionSensitivity = motionSensitivity,
            motionTimers = motionTimers,
            motionZone = motionZone,
            motionBitrate = motionBitrate,
            ethernetIp = ethernetIp,
            ethernetMacAddress = ethernetMacAddress,
            ethernetPort = ethernetPort,
            tranUPNP = tranUPNP,
            wifiIp = wifiIp,
            wifiMacAddress = wifiMacAddress,
            wifiNoiseStrength = wifiNoiseStrength,
            wifiPort = wifiPort,
            wifiSignalQuality = wifiSignalQuality,
            wifiSignalQualityScore = wifiSignalQualityScore,
            wifiSignalStrength = wifiSignalStrength,
            wifiSsid = wifiSsid,
            otaDetail = otaDetail,
            otaStatus = otaStatus,
            batteryCharging = batteryCharging,
            batteryPercent = batteryPercent,
            lowBatteryProtection = lowBatteryProtection,
            sleepModeOn = sleepModeOn,
            sleepTimer = sleepTimer,
            temperature = temperature,
            humidity = humidity,
            fullRecordOn = fullRecordOn,
            serviceInfoMap = serviceInfoMap,
            smartGuardOn = smartGuardOn,
            voiceMessages = voiceMessages,
            sirenAlarmState = sirenAlarmState,
            sirenSettings = sirenSettings,
            smartLightRgbColor = smartLightRgbColor,
            smartLightColorTemperature = smartLightColorTemperature,
            smartLightOn = smartLightOn,
            smartPlugCountDownOn = smartPlugCountDownOn,
            smartPlugCountDownTimeInS = smartPlugCountDownTimeInS,
            smartPlugOn = smartPlugOn,
            smartPlugTimer = smartPlugTimer,
            soundDetectionOn = soundDetectionOn,
            soundDetectionPushEnabled = soundDetectionPushEnabled,
            soundDetectionSensitivity = soundDetectionSensitivity,
            speakerVolume = speakerVolume,
            startUpToneEnabled = startUpToneEnabled,
            extStorageFreeSize = extStorageFreeSize,
            extStorageStatus = extStorageStatus,
            extStorageTotalSize = extStorageTotalSize,
            extStorageUsedSize = extStorageUsedSize,
            rtmpStreamState = rtmpStreamState,
            rtmpStreamSettings = rtmpStreamSettings,
            firmwareGitSha = firmwareGitSha,
            firmwareLibVersion = firmwareLibVersion,
            protocolClientVersion = protocolClientVersion,
            protocolServerVersion = protocolServerVersion,
            videoMode = videoMode,
            videoSupportedModes = videoSupportedModes,
            nightVisionMode = nightVisionMode,
            nightVisionSwitch = nightVisionSwitch,
            nightVisionLightSource = nightVisionLightSource,
            a4xNightVision = a4xNightVision,
            a4xVideoResolution = a4xVideoResolution,
            videoCodec = videoCodec,
            videoMirrorMode = videoMirrorMode,
            lensDistortionCorrectionEnabled = lensDistortionCorrectionEnabled,
            listener = listener,
            productType = deviceInfo.productCode,
            sytaDexDetectionOn = sytaDexDetectionOn,
            sytaDexDetectionPushEnabled = sytaDexDetectionPushEnabled,
            sytaDexDetectionTimers = sytaDexDetectionTimers
        )
    }

    // Scans the set linearly in its iteration order. If two abilities share a key, the first one
    // wins. It returns null when no ability has the key, and resolveValues relies on that.
    fun findByKey(key: DevicePropertyKey): StoredValue<*>? =
        abilities.firstOrNull { it.key == key }

    // Calls block with this device's serial number for each of its abilities, in order.
    suspend fun dispatchEach(block: suspend (String, DevicePropertyKey, StoredValue<*>) -> Unit) {
        // Runs block once per ability, one after another, each finishing before the next starts.
        // An exception thrown by block skips the remaining abilities.
        for (ability in abilities) block(serialNumber, ability.key, ability)
    }

    // Builds a key-to-value map for the requested keys by refreshing the matching ability for
    // each. An empty set gives an empty map.
    suspend fun resolveValues(set: Set<DevicePropertyKey>): Map<DevicePropertyKey, Any?> {
        // LinkedHashMap keeps entries in the order the keys came out of set, so a set iterating A
        // then B yields A first.
        val result = LinkedHashMap<DevicePropertyKey, Any?>()

        for (key in set) {
            // Keys without a matching ability map to null
            val ability = findByKey(key)
            // refresh is called for one key at a time, in sequence. A key with no ability makes no
            // call at all. If refresh throws, the exception propagates and the partly built map is
            // discarded.
            val value = ability?.refresh()

            // Every requested key is stored even when its value is null. A caller therefore cannot
            // tell a key with no ability from an ability whose refresh returned null.
            result[key] = value
        }
        // The map is typed as read-only, but the LinkedHashMap is returned as is, without a copy.
        return result
    }

    // Resets state rather than fetching it: each ability's pending state is cleared, then the
    // listener registry. No refresh() call is made here.
    suspend fun refreshAll() {
        // Runs over the ability set chosen in init only, not over every StoredValue passed to the
        // constructor.
        for (item in abilities) {
            // clearPending runs in abilities' iteration order. If one call throws, later abilities
            // and the listener are left uncleared.
            item.clearPending()
        }
        // Skipped when listener is null. It runs only after every ability has been cleared.
        listener?.clear()
    }
}
