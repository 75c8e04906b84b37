/*
 * Holds one device's reported state as a serializable object in which every property is nullable
 * and defaults to null, so a shadow can carry only the fields a given report contains. Data comes
 * in through the constructor and goes out as JSON through toString, which passes the whole object
 * to the serializer returned by ShadowDocument.getJson(). copy combines two shadows field by
 * field. For each property, it reads that property from this and from other through a selector
 * lambda. It then passes both values, with an optional per-field merge lambda, to mergeValue. The
 * results build a new instance, and neither input is reassigned.
 */
package iot.shadow

import devices2.DeviceRtmpStreamState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * The class-level SerialName fixes the serial name to the given string rather than to the Kotlin
 * package and class name, so moving or renaming the class leaves its serial descriptor unchanged.
 * Under polymorphic serialization, that is also the name kotlinx writes as the type discriminator.
 * Properties carry no SerialName of their own, so buzzer_ring keeps its underscore as a key unless
 * the Json configuration renames keys. Properties declared val, such as connected, netStatus,
 * romVersion and localKey, can only be given a value at construction, which includes the instance
 * that copy builds.
 */
@Serializable
@SerialName("com.example.sdk.iot.packets.shadow.IoTDeviceShadow")
class IoTDeviceShadow(
    var motion: DeviceMotionSettings? = null,
    var soundDetect: IoTDeviceSoundDetection? = null,
    var lightTimer: DeviceLightTimerSettings? = null,

    var smartGuard: Boolean? = null,
    var speakerVolume: UInt? = null,
    var flip: Boolean? = null,
    var chime: IoTDeviceChimeSettings? = null,
    val connected: Boolean? = null,
    var nightVisionMode: UInt? = null,
    var startUpTone: Boolean? = null,
    var statusLight: Boolean? = null,
    var sleepTimer: String? = null,
    var sleep: Boolean? = null,
    var power: DevicePower? = null,
    var battery: IoTDeviceBattery? = null,
    val netStatus: IoTDeviceNetworkStatus? = null,
    val romVersion: String? = null,
    var gitSha: String? = null,
    val upgradeState: Int? = null,
    val protocolVersion: IoTDeviceProtocolVersion? = null,
    val localKey: String? = null,
    var ldc: Boolean? = null,
    var lightBrightness: UInt? = null,
    var light: Boolean? = null,
    var unlock: Boolean? = null,
    var buzzer_ring: Boolean? = null,
    var buzzer: IoTDeviceBuzzer? = null,
    var vcodec: Int? = null,
    var video: DeviceVideo? = null,
    val extStorage: DeviceExtStorageInfo? = null,
    val extStorageAvailable: Boolean? = null,
    val libVersion: String? = null,
    val tranUPNP: String? = null,
    val ability: IoTDeviceAbility? = null,

    val smartLight: IoTSmartLight? = null,

    val switchOn: Boolean? = null,
    var switchTimer: String? = null,
    val switchCountdown: SmartPlugCountdown? = null,

    var rtmpStreaming: DeviceRtmpStreamState? = null,
    var sytaDex: IoTSytaDexDetection? = null
) {
  /** The shadow rendered as JSON. */
  override fun toString(): String {
    // The output depends entirely on the configuration returned by ShadowDocument.getJson(). Every call
    // encodes the whole shadow, including all nested objects, so logging it costs a full
    // serialization each time.
    return ShadowDocument.getJson().encodeToString(this)
  }

  /** Merge [other] into [this] and returns a new instance. */
  fun copy(
      other: IoTDeviceShadow? = null,

      /** how to merge each property of [other] into [this] */
      motionMerge: ((DeviceMotionSettings?) -> DeviceMotionSettings?)? = null,
      soundDetectMerge: ((IoTDeviceSoundDetection?) -> IoTDeviceSoundDetection?)? = null,
      lightTimerMerge: ((DeviceLightTimerSettings?) -> DeviceLightTimerSettings?)? = null,
      smartGuardMerge: ((Boolean?) -> Boolean?)? = null,
      speakerVolumeMerge: ((UInt?) -> UInt?)? = null,
      flipMerge: ((Boolean?) -> Boolean?)? = null,
      chimeMerge: ((IoTDeviceChimeSettings?) -> IoTDeviceChimeSettings?)? = null,
      connectedMerge: ((Boolean?) -> Boolean?)? = null,
      nightVisionModeMerge: ((UInt?) -> UInt?)? = null,
      startUpToneMerge: ((Boolean?) -> Boolean?)? = null,
      statusLightMerge: ((Boolean?) -> Boolean?)? = null,
      sleepTimerMerge: ((String?) -> String?)? = null,
      sleepMerge: ((Boolean?) -> Boolean?)? = null,
      powerMerge: ((DevicePower?) -> DevicePower?)? = null,
      batteryMerge: ((IoTDeviceBattery?) -> IoTDeviceBattery?)? = null,
      netStatusMerge: ((IoTDeviceNetworkStatus?) -> IoTDeviceNetworkStatus?)? = null,
      romVersionMerge: ((String?) -> String?)? = null,
      gitShaMerge: ((String?) -> String?)? = null,
      upgradeStateMerge: ((Int?) -> Int?)? = null,
      protocolVersionMerge: ((IoTDeviceProtocolVersion?) -> IoTDeviceProtocolVersion?)? = null,
      localKeyMerge: ((String?) -> String?)? = null,
      ldcMerge: ((Boolean?) -> Boolean?)? = null,
      lightBrightnessMerge: ((UInt?) -> UInt?)? = null,
      lightMerge: ((Boolean?) -> Boolean?)? = null,
      unlockMerge: ((Boolean?) -> Boolean?)? = null,
      buzzerRingMerge: ((Boolean?) -> Boolean?)? = null,
      buzzerMerge: ((IoTDeviceBuzzer?) -> IoTDeviceBuzzer?)? = null,
      vcodecMerge: ((Int?) -> Int?)? = null,
      videoMerge: ((DeviceVideo?) -> DeviceVideo?)? = null,
      extStorageMerge: ((DeviceExtStorageInfo?) -> DeviceExtStorageInfo?)? = null,
      extStorageAvailableMerge: ((Boolean?) -> Boolean?)? = null,
      libVersionMerge: ((String?) -> String?)? = null,
      tranUPNPMerge: ((String?) -> String?)? = null,
      abilityMerge: ((IoTDeviceAbility?) -> IoTDeviceAbility?)? = null,
      smartLightMerge: ((IoTSmartLight?) -> IoTSmartLight?)? = null,

      switchOnMerge: ((Boolean?) -> Boolean?)? = null,
      switchTimerMerge: ((String?) -> String?)? = null,
      switchCountdownMerge: ((SmartPlugCountdown?) -> SmartPlugCountdown?)? = null,

      rtmpStreamingMerge: ((DeviceRtmpStreamState?) -> DeviceRtmpStreamState?)? = null,
      sytaDexMerge: ((IoTSytaDexDetection?) -> IoTSytaDexDetection?)? = null
  ): IoTDeviceShadow {
    // Every constructor argument is named, so each field must be listed here by hand. A property
    // added to the class but left out of this call takes its null default in the result, whatever
    // either shadow holds. For nested settings objects, a null merge lambda falls back to one that
    // calls copy() on the value, and a null value stays null. For Boolean, String, Int and UInt
    // fields, the caller's lambda, which may itself be null, goes to mergeProperty unchanged. The
    // merge parameters do not all share the property names: buzzerRingMerge feeds buzzer_ring. The
    // same instances, this and other, are read for every field, so no property is merged from a
    // half-built result.
    return IoTDeviceShadow(
        motion = mergeValue(this, other, { it.motion }, motionMerge ?: { it?.copy() }),
        soundDetect = mergeValue(this, other, { it.soundDetect }, soundDetectMerge ?: { it?.copy() }),
        lightTimer = mergeValue(this, other, { it.lightTimer }, lightTimerMerge ?: { it?.copy() }),

        smartGuard = mergeValue(this, other, { it.smartGuard }, smartGuardMerge),
        speakerVolume = mergeValue(this, other, { it.speakerVolume }, speakerVolumeMerge),
        flip = mergeValue(this, other, { it.flip }, flipMerge),
        chime = mergeValue(this, other, { it.chime }, chimeMerge ?: { it?.copy() }),
        connected = mergeValue(this, other, { it.connected }, connectedMerge),
        nightVisionMode = mergeValue(this, other, { it.nightVisionMode }, nightVisionModeMerge),
        startUpTone = mergeValue(this, other, { it.startUpTone }, startUpToneMerge),
        statusLight = mergeValue(this, other, { it.statusLight }, statusLightMerge),
        sleepTimer = mergeValue(this, other, { it.sleepTimer }, sleepTimerMerge),
        sleep = mergeValue(this, other, { it.sleep }, sleepMerge),
        power = mergeValue(this, other, { it.power }, powerMerge ?: { it?.copy() }),
        battery = mergeValue(this, other, { it.battery }, batteryMerge ?: { it?.copy() }),
        netStatus = mergeValue(this, other, { it.netStatus }, netStatusMerge ?: { it?.copy() }),
        romVersion = mergeValue(this, other, { it.romVersion }, romVersionMerge),
        gitSha = mergeValue(this, other, { it.gitSha }, gitShaMerge),
        upgradeState = mergeValue(this, other, { it.upgradeState }, upgradeStateMerge),
        protocolVersion = mergeValue(this, other, { it.protocolVersion }, protocolVersionMerge ?: { it?.copy() }),
        localKey = mergeValue(this, other, { it.localKey }, localKeyMerge),
        ldc = mergeValue(this, other, { it.ldc }, ldcMerge),
        lightBrightness = mergeValue(this, other, { it.lightBrightness }, lightBrightnessMerge),
        light = mergeValue(this, other, { it.light }, lightMerge),
        unlock = mergeValue(this, other, { it.unlock }, unlockMerge),
        buzzer_ring = mergeValue(this, other, { it.buzzer_ring }, buzzerRingMerge),
        buzzer = mergeValue(this, other, { it.buzzer }, buzzerMerge ?: { it?.copy() }),
        vcodec = mergeValue(this, other, { it.vcodec }, vcodecMerge),
        video = mergeValue(this, other, { it.video }, videoMerge ?: { it?.copy() }),
        extStorage = mergeValue(this, other, { it.extStorage }, extStorageMerge ?: { it?.copy() }),
        extStorageAvailable = mergeValue(this, other, { it.extStorageAvailable }, extStorageAvailableMerge),
        libVersion = mergeValue(this, other, { it.libVersion }, libVersionMerge),
        tranUPNP = mergeValue(this, other, { it.tranUPNP }, tranUPNPMerge),
        ability = mergeValue(this, other, { it.ability }, abilityMerge ?: { it?.copy() }),
        smartLight = mergeValue(this, other, { it.smartLight }, smartLightMerge ?: { it?.copy() }),

        switchOn = mergeValue(this, other, { it.switchOn }, switchOnMerge),
        switchTimer = mergeValue(this, other, { it.switchTimer }, switchTimerMerge),
        switchCountdown = mergeValue(this, other, { it.switchCountdown }, switchCountdownMerge ?: { it?.copy() }),

        rtmpStreaming = mergeValue(this, other, { it.rtmpStreaming }, rtmpStreamingMerge ?: { it?.copy() }),
        sytaDex = mergeValue(this, other, { it.sytaDex }, sytaDexMerge ?: { it?.copy() }))
  }
}
