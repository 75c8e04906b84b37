/*
 * Builds a DeviceModel2 from a RawDeviceInfo, and otherwise forwards device work to RawDataType
 * and its cache. In createDevice, one DeviceRefresher and one ObserverRegistry are created per
 * device. The refresher is handed to every property handler, and the registry goes to both OTA
 * handlers and to the model. All of it is then passed positionally into DeviceModel2, and a
 * "DeviceNodeCreated" record is posted through postDeviceEvent. The object declares no fields;
 * shared state lives in RawDataType (its cache, handler and raw-data sync). createDevice does not
 * refresh the model, so initDevice is the step that calls refreshAll on it.
 */
package app.device.props

import app.cloud.device.LullabyDeviceService

import app.camera.LensDistortionSetting
import app.camera.NightVisionLightSourceProperty
import app.camera.NightVisionModeProperty
import app.camera.NightVisionSetting
import app.camera.NightVisionSwitchProperty
import app.camera.VideoCodecSetting
import app.camera.VideoMirrorSetting
import app.cloud.device.DeviceFactory
import devices2.RawDeviceInfo
import sdk.SdkCore
import app.devicesettings2.FullRecordOnSetting
import app.devicesettings2.ServiceInfoMapSetting
import app.devicesettings2.SmartGuardOnSetting
import app.devicesettings2.VoiceMessageResourcesSetting
import app.doorbell.DoorbellChimeTime
import app.doorbell.DoorbellChimeType
import app.doorbell.DoorbellPushEnabled
import app.doorbell.DoorbellUnlocked
import app.doorbell.ExpressInstruction
import app.doorbell.VoiceCharacter
import sytadex.detection.SytaDexDetectionOnValue
import sytadex.detection.SytaDexDetectionPushValue
import sytadex.detection.SytaDexDetectionTimerValue
import app.device.FourthGenShadowFilter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.device.light.FillLightSetting
import app.device.light.FloodlightBrightness
import app.device.light.FloodlightOn
import app.device.light.FloodlightTimer
import app.device.light.StatusLightOn
import app.device.light.WhiteLightScintillation
import logging.Logger
import app.device7.CacheLocation
import app.device7.CloudPlatform
import app.device7.DeviceCallback
import app.device7.DeviceControlLullabyGetPlayStateResponse
import app.device7.DeviceModel2
import app.device7.Snapshot
import model.cloudPlatformOf
import app.motion.MinMotionCoolDown
import app.motion.MotionCoolDown
import app.motion.MotionZoneHandler
import app.motion.MotionHumanDetection
import app.motion.MotionBitrateHandler
import app.motion.MotionOn
import app.motion.MotionPirOn
import app.motion.MotionPushEnabledSetting
import app.motion.MotionPushFiltersSetting
import app.motion.MotionPushUseFilterSetting
import app.motion.MotionSensitivitySetting
import app.motion.MotionTimerSetting
import device.network.property.EthernetMacProperty
import device.network.property.EthernetPortProperty
import device.network.property.UpnpProperty
import device.network.property.EthernetIpProperty
import device.network.property.WifiIpProperty
import device.network.property.WifiMacProperty
import device.network.property.WifiNoiseProperty
import device.network.property.WifiPortProperty
import device.network.property.WifiSignalQualityProperty
import device.network.property.WifiSignalScoreProperty
import device.network.property.WifiSignalStrengthProperty
import device.network.property.WifiSsidProperty
import app.ota.detail.OtaDetailHandler
import app.ota.detail.OtaStatusHandler
import device.power.BatteryChargingNode
import device.power.BatteryPercentNode
import device.power.LowBatteryProtectionNode
import device.power.SleepModeNode
import device.power.SleepTimerNode
import app.device.property.AbilityHandler
import app.device.property.DisplaySerialNumberHandler
import app.device.property.LocalKeyHandler
import app.device.property.NameHandler
import app.device.property.OnlineHandler
import app.device.property.TimezoneHandler
import rtmp.RtmpPropertySync
import rtmp.RtmpRestStream
import sensor.readings.HumidityReading
import sensor.readings.TemperatureReading
import siren.SirenAlarm
import siren.SirenSettings
import app.smartlight.SmartLightColorDevice
import app.smartlight.SmartLightColorTemperatureDevice
import app.smartlight.SmartLightOnDevice
import device.smartplug.CountDownOnPlug
import device.smartplug.CountDownTimePlug
import device.smartplug.SwitchPlug
import device.smartplug.TimerPlug
import app.settings.SoundDetectionOn
import app.settings.SoundDetectionPushEnabled
import app.settings.SoundDetectionSensitivity
import app.settings.SpeakerVolume
import app.settings.StartUpToneEnabled
import app.storage.FreeStorageSize
import app.storage.StorageStatus
import app.storage.TotalStorageSize
import app.storage.UsedStorageSize
import time.Clock
import app.observer.ObserverRegistry
import app.device.version.FirmwareGitShaVersion
import app.device.version.FirmwareLibVersion
import app.device.version.ProtocolClientVersion
import app.device.version.ProtocolServerVersion
import video.VideoBitrateField
import app.video.VideoModeField
import app.video.VideoResolutionField

/**
 * A stateless facade: it builds device models and forwards the remaining calls to RawDataType and
 * its device repository.
 */
object DeviceManager {
  /**
   * The deviceProvider lambda is given to both the refresher and DeviceFactory, so both look up
   * sibling models through the same function. The timestamp is used only for the creation record
   * posted at the end. A new refresher, controller, sharer, remote source and registry are made on
   * every call, so calling it twice for one serial number yields two unconnected models.
   */
  fun createDevice(
    deviceInfo: RawDeviceInfo,
    deviceProvider: (String) -> DeviceModel2?,
    timestamp: Long,
  ): DeviceModel2 {
    // The serial number keys the refresher, the controller, the sharer and the remote source. The
    // cloud platform derived on the next line is computed once and reused for all of them and for
    // the model, so they cannot disagree.
    val serialNumber = deviceInfo.serialNumber
    val cloudPlatform = cloudPlatformOf(deviceInfo)
    val refresher = DeviceRefresher(serialNumber, cloudPlatform, deviceProvider)
    val controller = DeviceFactory.createDevice(cloudPlatform, serialNumber, deviceProvider)
    // The cached account may be null. Then userId and userEmail are null and userName becomes an
    // empty string. With a null userId, superUserDevice is true for any device with a non-null
    // ownerId. For example, ownerId "A" with userId "A" gives false, while ownerId "A" with no
    // cached account gives true.
    val account = SdkCore.repository.profileService.getCachedUserInfo()
    val userId = account?.userId
    val userName = account?.userName.orEmpty()
    val userEmail = account?.email
    // This single registry is passed to OtaDetailHandler, to OtaStatusHandler and to the model as
    // its upgrade path store. Creating separate instances would leave the OTA handlers and the
    // model observing different registries.
    val upgradePathStore = ObserverRegistry()
    // The device belongs to another account when its owner is not the signed-in user.
    val superUserDevice = deviceInfo.ownerId != userId
    val deviceId = deviceInfo.deviceId
    val deviceType = deviceInfo.groupId
    val cloudSerialNumber = deviceInfo.addxSn
    val productType = deviceInfo.productCode
    val cameraStreamer = SharingFactory.createSharer(serialNumber, cloudPlatform)
    val dataSource = DeviceRemoteSource(serialNumber)
    val ownerId = deviceInfo.ownerId
    val ownerName = deviceInfo.ownerName
    val ownerEmail = deviceInfo.ownerEmail
    // The display name is computed by RawDeviceInfo from its owner fields plus the signed-in
    // user's name (empty when no account is cached) and email (possibly null).
    val ownerDisplayName = deviceInfo.getOwnerDisplayName(userName, userEmail)
    val region = deviceInfo.region
    val webEndpoint = deviceInfo.webEndpoint
    val doorbellBucket = deviceInfo.doorBellBucket
    val alarmBucket = deviceInfo.motionBucket
    val motionThumbnailBucket = deviceInfo.motionThumbnailBucket
    val iotEndpoint = deviceInfo.iotEndpoint
    val iotRegion = deviceInfo.iotRegion

    // Every handler below is built with the same refresher and the same 5000L argument. A handler
    // added here must also be passed to the DeviceModel2 constructor in the matching position, or
    // the model will not hold it.
    val abilityHandler = AbilityHandler(refresher, 5000L)
    val displaySerialNumberHandler = DisplaySerialNumberHandler(refresher, 5000L)
    val localKeyHandler = LocalKeyHandler(refresher, 5000L)
    val nameHandler = NameHandler(refresher, 5000L)
    // The name is seeded from deviceInfo immediately, so the model has a name before any refresh
    // runs.
    nameHandler.updateValue(deviceInfo.deviceName)
    val onlineHandler = OnlineHandler(refresher, 5000L)
    val timezoneHandler = TimezoneHandler(refresher, 5000L)
    // autoTimezone is compared with true, so both false and null seed the timezone from
    // deviceInfo. Only an explicit true leaves the handler without a seeded value.
    if (deviceInfo.autoTimezone != true) {
      timezoneHandler.updateValue(deviceInfo.timezone)
    }
    val doorbellChimeTime = DoorbellChimeTime(refresher, 5000L)
    val doorbellChimeType = DoorbellChimeType(refresher, 5000L)
    val doorbellPushEnabled = DoorbellPushEnabled(refresher, 5000L)
    val doorbellUnlocked = DoorbellUnlocked(refresher, 5000L)
    val voiceCharacter = VoiceCharacter(refresher, 5000L)
    val expressInstruction = ExpressInstruction(refresher, 5000L)
    val floodlightBrightness = FloodlightBrightness(refresher, 5000L)
    val floodlightOn = FloodlightOn(refresher, 5000L)
    val floodlightTimer = FloodlightTimer(refresher, 5000L)
    val statusLightOn = StatusLightOn(refresher, 5000L)
    val whiteLightScintillation = WhiteLightScintillation(refresher, 5000L)
    val fillLightSetting = FillLightSetting(refresher, 5000L)
    val motionCoolDown = MotionCoolDown(refresher, 5000L)
    val minMotionCoolDown = MinMotionCoolDown(refresher, 5000L)
    val motionHumanDetection = MotionHumanDetection(refresher, 5000L)
    val motionBitrateHandler = MotionBitrateHandler(refresher, 5000L)
    val motionOn = MotionOn(refresher, 5000L)
    val motionPushEnabledSetting = MotionPushEnabledSetting(refresher, 5000L)
    val motionPushFiltersSetting = MotionPushFiltersSetting(refresher, 5000L)
    val motionPushUseFilterSetting = MotionPushUseFilterSetting(refresher, 5000L)
    val motionTimerSetting = MotionTimerSetting(refresher, 5000L)
    val motionZoneHandler = MotionZoneHandler(refresher, 5000L)
    val motionSensitivitySetting = MotionSensitivitySetting(refresher, 5000L)
    val motionPirOn = MotionPirOn(refresher, 5000L)
    val ethernetMacProperty = EthernetMacProperty(refresher, 5000L)
    val ethernetPortProperty = EthernetPortProperty(refresher, 5000L)
    val upnpProperty = UpnpProperty(refresher, 5000L)
    val ethernetIpProperty = EthernetIpProperty(refresher, 5000L)
    val wifiIpProperty = WifiIpProperty(refresher, 5000L)
    val wifiMacProperty = WifiMacProperty(refresher, 5000L)
    val wifiNoiseProperty = WifiNoiseProperty(refresher, 5000L)
    val wifiPortProperty = WifiPortProperty(refresher, 5000L)
    val wifiSignalQualityProperty = WifiSignalQualityProperty(refresher, 5000L)
    val wifiSignalScoreProperty = WifiSignalScoreProperty(refresher, 5000L)
    val wifiSignalStrengthProperty = WifiSignalStrengthProperty(refresher, 5000L)
    val wifiSsidProperty = WifiSsidProperty(refresher, 5000L)
    // The two OTA handlers are the only ones that also receive the shared upgradePathStore.
    val otaDetailHandler = OtaDetailHandler(refresher, upgradePathStore, 5000L)
    val otaStatusHandler = OtaStatusHandler(refresher, upgradePathStore, 5000L)
    val batteryChargingNode = BatteryChargingNode(refresher, 5000L)
    val batteryPercentNode = BatteryPercentNode(refresher, 5000L)
    val lowBatteryProtectionNode = LowBatteryProtectionNode(refresher, 5000L)
    val sleepModeNode = SleepModeNode(refresher, 5000L)
    val sleepTimerNode = SleepTimerNode(refresher, 5000L)
    val temperatureReading = TemperatureReading(refresher, 5000L)
    val humidityReading = HumidityReading(refresher, 5000L)
    val fullRecordOnSetting = FullRecordOnSetting(refresher, 5000L)
    val serviceInfoMapSetting = ServiceInfoMapSetting(refresher, 5000L)
    val smartGuardOnSetting = SmartGuardOnSetting(refresher, 5000L)
    val voiceMessageResourcesSetting = VoiceMessageResourcesSetting(refresher, 5000L)
    val sirenAlarm = SirenAlarm(refresher, 5000L)
    val sirenSettings = SirenSettings(refresher, 5000L)
    val smartLightColorDevice = SmartLightColorDevice(refresher, 5000L)
    val smartLightColorTemperatureDevice = SmartLightColorTemperatureDevice(refresher, 5000L)
    val smartLightOnDevice = SmartLightOnDevice(refresher, 5000L)
    val countDownOnPlug = CountDownOnPlug(refresher, 5000L)
    val countDownTimePlug = CountDownTimePlug(refresher, 5000L)
    val switchPlug = SwitchPlug(refresher, 5000L)
    val timerPlug = TimerPlug(refresher, 5000L)
    val soundDetectionOn = SoundDetectionOn(refresher, 5000L)
    val soundDetectionPushEnabled = SoundDetectionPushEnabled(refresher, 5000L)
    val soundDetectionSensitivity = SoundDetectionSensitivity(refresher, 5000L)
    val speakerVolume = SpeakerVolume(refresher, 5000L)
    val startUpToneEnabled = StartUpToneEnabled(refresher, 5000L)
    val freeStorageSize = FreeStorageSize(refresher, 5000L)
    val storageStatus = StorageStatus(refresher, 5000L)
    val totalStorageSize = TotalStorageSize(refresher, 5000L)
    val usedStorageSize = UsedStorageSize(refresher, 5000L)
    val rtmpRestStream = RtmpRestStream(refresher, 5000L)
    val rtmpPropertySync = RtmpPropertySync(refresher, 5000L)
    val firmwareGitShaVersion = FirmwareGitShaVersion(refresher, 5000L)
    val firmwareLibVersion = FirmwareLibVersion(refresher, 5000L)
    val protocolClientVersion = ProtocolClientVersion(refresher, 5000L)
    val protocolServerVersion = ProtocolServerVersion(refresher, 5000L)
    val videoModeField = VideoModeField(refresher, 5000L)
    val videoBitrateField = VideoBitrateField(refresher, 5000L)
    val nightVisionModeProperty = NightVisionModeProperty(refresher, 5000L)
    val nightVisionSwitchProperty = NightVisionSwitchProperty(refresher, 5000L)
    val nightVisionLightSourceProperty = NightVisionLightSourceProperty(refresher, 5000L)
    val nightVisionSetting = NightVisionSetting(refresher, 5000L)
    val videoResolutionField = VideoResolutionField(refresher, 5000L)
    val videoCodecSetting = VideoCodecSetting(refresher, 5000L)
    val videoMirrorSetting = VideoMirrorSetting(refresher, 5000L)
    val lensDistortionSetting = LensDistortionSetting(refresher, 5000L)
    val sytaDexDetectionOn = SytaDexDetectionOnValue(refresher, 5000L)
    val sytaDexDetectionPush = SytaDexDetectionPushValue(refresher, 5000L)
    val sytaDexDetectionTimer = SytaDexDetectionTimerValue(refresher, 5000L)

    // The arguments are positional, so their order must follow DeviceModel2's parameter list, not
    // the order the handlers were created above. For example, motionOn comes before motionPirOn
    // here, and rtmpPropertySync before rtmpRestStream. Swapping two arguments of the same type
    // would still compile but wire the wrong handler to a field.
    val deviceModel = DeviceModel2(
      serialNumber,
      superUserDevice,
      deviceId,
      deviceType,
      cloudPlatform,
      cloudSerialNumber,
      controller,
      cameraStreamer,
      dataSource,
      ownerId,
      ownerName,
      ownerEmail,
      ownerDisplayName,
      region,
      webEndpoint,
      doorbellBucket,
      alarmBucket,
      motionThumbnailBucket,
      iotEndpoint,
      iotRegion,
      abilityHandler,
      displaySerialNumberHandler,
      localKeyHandler,
      nameHandler,
      onlineHandler,
      timezoneHandler,
      doorbellChimeTime,
      doorbellChimeType,
      doorbellPushEnabled,
      doorbellUnlocked,
      voiceCharacter,
      expressInstruction,
      floodlightBrightness,
      floodlightOn,
      floodlightTimer,
      statusLightOn,
      whiteLightScintillation,
      fillLightSetting,
      motionCoolDown,
      minMotionCoolDown,
      motionHumanDetection,
      motionOn,
      motionPirOn,
      motionPushEnabledSetting,
      motionPushFiltersSetting,
      motionPushUseFilterSetting,
      motionSensitivitySetting,
      motionTimerSetting,
      motionZoneHandler,
      motionBitrateHandler,
      ethernetIpProperty,
      ethernetMacProperty,
      ethernetPortProperty,
      upnpProperty,
      wifiIpProperty,
      wifiMacProperty,
      wifiNoiseProperty,
      wifiPortProperty,
      wifiSignalQualityProperty,
      wifiSignalScoreProperty,
      wifiSignalStrengthProperty,
      wifiSsidProperty,
      otaDetailHandler,
      otaStatusHandler,
      batteryChargingNode,
      batteryPercentNode,
      lowBatteryProtectionNode,
      sleepModeNode,
      sleepTimerNode,
      temperatureReading,
      humidityReading,
      fullRecordOnSetting,
      serviceInfoMapSetting,
      smartGuardOnSetting,
      voiceMessageResourcesSetting,
      sirenAlarm,
      sirenSettings,
      smartLightColorDevice,
      smartLightColorTemperatureDevice,
      smartLightOnDevice,
      countDownOnPlug,
      countDownTimePlug,
      switchPlug,
      timerPlug,
      soundDetectionOn,
      soundDetectionPushEnabled,
      soundDetectionSensitivity,
      speakerVolume,
      startUpToneEnabled,
      freeStorageSize,
      storageStatus,
      totalStorageSize,
      usedStorageSize,
      rtmpPropertySync,
      rtmpRestStream,
      firmwareGitShaVersion,
      firmwareLibVersion,
      protocolClientVersion,
      protocolServerVersion,
      videoModeField,
      videoBitrateField,
      nightVisionModeProperty,
      nightVisionSwitchProperty,
      nightVisionLightSourceProperty,
      nightVisionSetting,
      videoResolutionField,
      videoCodecSetting,
      videoMirrorSetting,
      lensDistortionSetting,
      upgradePathStore,
      productType,
      sytaDexDetectionOn,
      sytaDexDetectionPush,
      sytaDexDetectionTimer,
    )
    // The record is posted only after the model is fully built. It carries the raw deviceInfo as
    // its data and the caller's timestamp.
    postDeviceEvent(deviceModel, deviceInfo, timestamp, "DeviceNodeCreated")
    return deviceModel
  }

  /**
   * A null device makes this a no-op through the safe call. Otherwise the caller suspends until
   * refreshAll returns.
   */
  suspend fun initDevice(device: DeviceModel2?) {
    device?.refreshAll()
  }

  /**
   * The lookup is delegated to RawDataType.cache.bindDevice. Whatever it returns, including null,
   * is returned unchanged. forceRefresh defaults to false and src to null.
   */
  suspend fun refreshDevice(
    sn: String,
    forceRefresh: Boolean = false,
    src: String? = null,
  ): RawDeviceInfo? {
    // The message is supplied as a lambda, so the string is only built if the logger evaluates it.
    Logger.debugLazy {
      "device:$sn, forceRefresh:$forceRefresh, src:$src"
    }
    // A null source is passed through to the repository unchanged.
    return RawDataType.cache.bindDevice(
      sn,
      forceRefresh,
      src,
    )
  }

  /**
   * The Snapshot returned by getDeviceList is passed straight back. A null src is forwarded as is.
   */
  suspend fun fetchDevices(
    forceRefresh: Boolean,
    src: String?,
  ): Snapshot {
    // Only forceRefresh comes from the caller. notify is always false from this entry point.
    return RawDataType.cache.getDeviceList(
      refresh = forceRefresh,
      notify = false,
      src = src,
    )
  }

  /**
   * Remove all variables of the model from cache.
   *
   * @param serialNumber Device serial number.
   */
  fun removeDevice(serialNumber: String) {
    // Invalidation is keyed only by serial number. Any DeviceModel2 object still held elsewhere is
    // not touched by this call.
    RawDataType.invalidateAll(serialNumber)
  }

  /**
   * Load devices from memory cache.
   *
   * @param models Devices to be loaded.
   */
  suspend fun loadFromMemoryCache(models: List<RawDeviceInfo>, timestamp: Long) {
    // It is stored as a snapshot tagged MEMORY_CACHE, stamped with the caller's timestamp.
    RawDataType.cache.setDeviceConfig(
      snapshot = Snapshot(
        source = CacheLocation.MEMORY_CACHE,
        data = models,
        timestamp = timestamp,
      ),
    )
  }

  /**
   * Refresh device shadows.
   *
   * @param devices Devices whose shadows are refreshed.
   */
  fun refreshShadows(devices: Set<DeviceModel2>) {
    // The work runs in a coroutine launched on GlobalScope, so this function returns at once. The
    // caller gets no Job to await or cancel, and errors never reach the caller because each
    // device's failure is caught and logged inside the loop.
    GlobalScope.launch {
      Logger.info("Refresh shadow for devices: ${devices.map { it.serialNumber }}.")
      for (device in devices) {
        // Only Netvue4thGen devices have their shadow refreshed. Every other platform is logged
        // and skipped, so a set with no such devices produces only log lines.
        if (device.cloudPlatform != CloudPlatform.Netvue4thGen) {
          Logger.info("(Non-IoT) Ignore ${device.cloudPlatform.name} device ${device.serialNumber}.")
          continue
        }
        // runCatching wraps each device separately, so an exception for one device is logged and
        // the loop moves on to the next.
        runCatching {
          // Two empty cases are handled differently. A null result from getCachedOrFetch skips the
          // device silently through the safe call. A result whose value is null is logged as a
          // warning and nothing is synced.
          FourthGenShadowFilter.source.getCachedOrFetch(
            device,
            true,
          )?.also { cachedResult ->
            val shadow = cachedResult.value
            if (shadow == null) {
              Logger.warning("Shadow data for ${device.serialNumber} is null!")
            } else {
              // The record carries the shadow's cached timestamp and also a fresh Clock.now(false)
              // reading, tagged "refreshBrateTec". This is the second time value that
              // postDeviceEvent does not set.
              RawDataType.syncRawData(
                ActionRecord(
                  device,
                  shadow,
                  cachedResult.timestamp,
                  Clock.now(false),
                  "refreshBrateTec",
                ),
              )
            }
          }
        }.onFailure { e ->
          Logger.error("Refresh shadow for device: ${device.serialNumber} failed, err:${e.stackTraceToString()}.")
        }
      }
    }
  }

  /**
   * The update is applied only when the device's controller is a LullabyDeviceService. For any
   * other controller the safe cast yields null and the call does nothing, with no log or error.
   */
  fun setLullabyPlayState(
    device: DeviceModel2,
    lullabyPlayState: DeviceControlLullabyGetPlayStateResponse,
  ) {
    (device.controller as? LullabyDeviceService)?.updateLullabyPlayState(lullabyPlayState)
  }

  /**
   * Remove a listener of a DeviceModel.
   *
   * @param listener The listener to be removed.
   */
  fun removeDeviceListener(
    listener: DeviceCallback,
  ): Boolean {
    // The Boolean from unregisterCallback is returned unchanged, so the caller learns whether the
    // cache reported a removal.
    return RawDataType.cache.unregisterCallback(listener)
  }

  /**
   * This is a plain assignment, so each call replaces whatever handler RawDataType held before,
   * and the last caller wins.
   */
  fun setUpgradePathRefresher(upgradePathRefresher: DeviceObserver) {
    // The refresher is handed to RawDataType to install.
    RawDataType.handler = upgradePathRefresher
  }

  /**
   * Wraps any data with its device, time and reason tag into an ActionRecord for
   * RawDataType.syncRawData. Unlike the shadow sync, no second clock reading is set here.
   */
  fun postDeviceEvent(device: DeviceModel2, data: Any, timestamp: Long, reason: String) {
    // The syncRawData call is made directly on the caller's thread, unlike refreshShadows, which
    // syncs from inside a launched coroutine. createDevice is the shown caller, passing the raw
    // device info with the reason "DeviceNodeCreated".
    RawDataType.syncRawData(
      ActionRecord(
        device = device,
        data = data,
        timestamp = timestamp,
        reason = reason,
      ),
    )
  }
}
