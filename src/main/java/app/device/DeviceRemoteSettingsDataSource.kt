/*
 * Reads a device's remote settings from the device HTTP service, converts them into the app's
 * internal settings model, and sends edited settings back as the service's wire types. As a
 * BaseDataSource, it lets the base class drive fetchFromSource for reads and submitToDevice for
 * writes, and compare two snapshots through isDataChanged. Reads and writes both branch on
 * DeviceUtils.isSupported for the motion group and on DeviceUtils.isFourthGenSupported for the
 * desired-settings group. A device that fails those checks has those fields neither filled in on
 * read nor sent on write. The comparison lists each compared leaf value as a getter and setter
 * pair handed to RuleEvaluator.
 */
package app.device

import app.device.props.DeviceUtils
import app.device7.BaseDataSource
import app.device7.DeviceModel2
import app.diff.RuleEvaluator
import app.diff.mergeField
import sdk.SdkCore
import devices2.DeviceRTMPStreamSettings
import devices2.DeviceSytaDexSetting
import devices2.DeviceDesiredSettings
import devices2.DeviceDoorbellPushSetting
import devices2.DeviceLightSettings
import devices2.DeviceMotionPushSetting
import devices2.DeviceMotionSettings
import devices2.DevicePushFilterList
import devices2.DevicePushSettings
import devices2.DeviceRemoteSettings
import devices2.DeviceSoundDetectionPushSetting
import devices2.DeviceVideoRemoteSettings

/**
 * Passes the nullable targetId and a fixed name string straight to BaseDataSource and declares no
 * fields of its own, so every read and write reaches the service through SdkCore.serviceHub at
 * call time.
 */
internal class DeviceRemoteSettingsDataSource(
    targetId: Long?
) : BaseDataSource<InternalDeviceRemoteSettings>(targetId, "DeviceRemoteSettingsDataSource") {

    /**
     * Delegates entirely to isSameSettings and returns its Boolean unchanged for the old and new
     * snapshots.
     */
    override fun isDataChanged(oldData: InternalDeviceRemoteSettings, newData: InternalDeviceRemoteSettings): Boolean =
        isSameSettings(oldData, newData)

    /**
     * Makes one getDeviceSettings request per call, keyed by serial number and region, and builds
     * every internal group from that single response. A group missing from the response gives null
     * internal fields rather than an exception, because every read goes through safe calls.
     */
    override suspend fun fetchFromSource(device: DeviceModel2): InternalDeviceRemoteSettings {
        val isSupported = DeviceUtils.isSupported(device)
        val settings = SdkCore.serviceHub.deviceHttpService.getDeviceSettings(device.serialNumber, device.region)
        // Unsupported devices keep only the cooldown, and the other four motion fields are left to
        // the MotionSettings constructor defaults; pushRemoteSettings applies the same check, so
        // those fields are not sent either.
        val internalMotion = if (isSupported) {
            MotionSettings(
                coolDownInSec = settings.motion?.cooldownInS,
                userSettingOn = settings.motion?.userSettingOn,
                sensitivity = settings.motion?.sensitivity,
                pir = settings.motion?.pir,
                bitrate = settings.motion?.bitrate,
            )
        } else MotionSettings(coolDownInSec = settings.motion?.cooldownInS)
        // The filter list's enabled flag is computed as useFilter == true, so a missing useFilter
        // gives false there while useFilter itself stays null. A missing filter set becomes an
        // empty mutable set, never null.
        val internalPush = PushSettings(
            doorbell = DoorbellPushSettings(enable = settings.push?.doorbell?.enable),
            motion = MotionPushSetting(
                enable = settings.push?.motion?.enable,
                useFilter = settings.push?.motion?.useFilter,
                filterList = DevicePushFilterList(enabled = settings.push?.motion?.useFilter == true, filters = settings.push?.motion?.filters ?: mutableSetOf())
            ),
            soundDetection = app.device.DeviceSoundDetectionPushSetting(enable = settings.push?.soundDetection?.enable)
        )
        // Light values are copied as reported, with no device-support check, unlike motion and
        // desired settings.
        val internalLight = InternalDeviceLightSettings(mode = settings.light?.mode, onTime = settings.light?.onTime, offTime = settings.light?.offTime)
        // Only fourth-generation devices get reported values, with the listed fallbacks for
        // missing fields; for example, a null flip becomes false and a null light source becomes
        // 0. Video and sleepTimer stay nullable. Other devices get a default-constructed group.
        val internalDesired = if (DeviceUtils.isFourthGenSupported(device)) {
            InternalDeviceDesiredSettings(
                // Falls back to a volume of 50 when the device reports none
                speakerVolume = settings.desiredSettings?.speakerVolume ?: 50.toUInt(),
                flip = settings.desiredSettings?.flip ?: false,
                nightVisionSwitch = settings.desiredSettings?.nightVisionSwitch ?: false,
                nightVisionLightSource = settings.desiredSettings?.nightVisionLightSource ?: 0,
                video = settings.desiredSettings?.video,
                sleepTimer = settings.desiredSettings?.sleepTimer,
            )
        } else InternalDeviceDesiredSettings()
        // The response's enabled and pushEnabled are stored under the internal names on and push;
        // pushRemoteSettings maps them back.
        val internalSytaDex = SytaDexSetting(
            on = settings.sytaDex?.enabled,
            push = settings.sytaDex?.pushEnabled,
            time = settings.sytaDex?.time,
        )
        // rtmpStreaming holds the response object itself, not a converted copy, so the RTMP
        // setters in isSameSettings write into that same instance.
        return InternalDeviceRemoteSettings(
            motion = internalMotion,
            push = internalPush,
            light = internalLight,
            desiredSettings = internalDesired,
            rtmpStreaming = settings.rtmpStreaming,
            sytaDex = internalSytaDex,
        )
    }

    /**
     * The base class's write step maps directly onto pushRemoteSettings with the edited snapshot.
     */
    override suspend fun submitToDevice(device: DeviceModel2, editData: InternalDeviceRemoteSettings) {
        pushRemoteSettings(device, editData)
    }

    /**
     * Builds the wire object from the internal snapshot and sends it only when something is left
     * after pruning. The same two support checks as the read decide which motion and desired
     * fields can be sent at all.
     */
    suspend fun pushRemoteSettings(device: DeviceModel2, settings: InternalDeviceRemoteSettings) {
        // Each group is built bottom-up and replaced by null when DeviceUtils.isEmptyJsonObject
        // reports it empty. The three push children are pruned before the push group is tested, so
        // a push group whose children all became null can be pruned in turn. For motion push,
        // filterList.enabled wins over useFilter: enabled false with useFilter true sends false,
        // and only a null filterList or null enabled falls back to useFilter.
        val newSetting = DeviceRemoteSettings(
            motion = (if (DeviceUtils.isSupported(device)) {
                // Cooldown and sensitivity are sent through the getCoolDownInSecValue and
                // getSensitivityValue accessors rather than raw properties, matching the getters
                // used in isSameSettings.
                DeviceMotionSettings(
                    cooldownInS = settings.motion?.getCoolDownInSecValue(),
                    userSettingOn = settings.motion?.userSettingOn,
                    sensitivity = settings.motion?.getSensitivityValue(),
                    pir = settings.motion?.pir,
                    bitrate = settings.motion?.bitrate
                )
            } else {
                // An unsupported device sends at most the cooldown, even if the edit set the other
                // motion fields.
                DeviceMotionSettings(cooldownInS = settings.motion?.getCoolDownInSecValue())
            }).let { if (DeviceUtils.isEmptyJsonObject(it)) null else it },
            push = DevicePushSettings(
                doorbell = DeviceDoorbellPushSetting(
                    enable = settings.push?.doorbell?.enable
                ).let { if (DeviceUtils.isEmptyJsonObject(it)) null else it },
                motion = DeviceMotionPushSetting(
                    enable = settings.push?.motion?.enable,
                    useFilter = settings.push?.motion?.filterList?.enabled ?: settings.push?.motion?.useFilter,
                    filters = settings.push?.motion?.filterList?.filters,
                ).let { if (DeviceUtils.isEmptyJsonObject(it)) null else it },
                soundDetection = DeviceSoundDetectionPushSetting(
                    enable = settings.push?.soundDetection?.enable
                ).let { if (DeviceUtils.isEmptyJsonObject(it)) null else it }
            ).let { if (DeviceUtils.isEmptyJsonObject(it)) null else it },
            light = DeviceLightSettings(
                mode = settings.light?.mode,
                onTime = settings.light?.onTime,
                offTime = settings.light?.offTime
            ).let { if (DeviceUtils.isEmptyJsonObject(it)) null else it },
            desiredSettings = if (DeviceUtils.isFourthGenSupported(device)) {
                // Unlike fetchFromSource, no fallback values are applied here, so null fields stay
                // null. The video object is copied and reduced to null when empty before the whole
                // group is tested. Devices that are not fourth-generation send null for this group
                // whatever the edit holds.
                DeviceDesiredSettings(
                    speakerVolume = settings.desiredSettings?.speakerVolume,
                    flip = settings.desiredSettings?.flip,
                    nightVisionSwitch = settings.desiredSettings?.nightVisionSwitch,
                    nightVisionLightSource = settings.desiredSettings?.nightVisionLightSource,
                    video = settings.desiredSettings?.video?.copy()?.takeUnless { DeviceUtils.isEmptyJsonObject(it) },
                    sleepTimer = settings.desiredSettings?.sleepTimer,
                ).let { if (DeviceUtils.isEmptyJsonObject(it)) null else it }
            } else null,
            rtmpStreaming = settings.rtmpStreaming?.takeUnless { DeviceUtils.isEmptyJsonObject(it) },
            sytaDex = DeviceSytaDexSetting(
                enabled = settings.sytaDex?.on,
                pushEnabled = settings.sytaDex?.push,
                time = settings.sytaDex?.time,
            ).takeIf { !DeviceUtils.isEmptyJsonObject(it) },
        ).takeIf { !DeviceUtils.isEmptyJsonObject(it) }
        // newSetting is null when the outer takeIf found the whole object empty; in that case no
        // request is made, so an edit with every field null sends nothing.
        if (newSetting != null && !DeviceUtils.isEmptyJsonObject(newSetting)) {
            // Sends the pruned object with the device's serial number and region, the same keys
            // the read used.
            SdkCore.serviceHub.deviceHttpService.updateDeviceSettings(device.serialNumber, newSetting, device.region)
        }
    }

    /**
     * Hands both snapshots and a list of getter and setter pairs to
     * RuleEvaluator.mergeFromSrcToDst and returns its Boolean. Each getter reads one leaf value
     * with safe calls, so a missing group reads as null. Each setter writes one leaf, first
     * creating its parent group with a default constructor when that group is null.
     */
    fun isSameSettings(src: InternalDeviceRemoteSettings, dst: InternalDeviceRemoteSettings): Boolean {
        return RuleEvaluator.mergeFromSrcToDst(src, dst) {
            // Cooldown and sensitivity go through the helper accessors in both directions instead
            // of raw properties, the same form pushRemoteSettings sends.
            mergeField(
                getter = { motion?.getCoolDownInSecValue() },
                setter = { motion = (motion ?: MotionSettings()).apply { setCoolDownInSec(it) } },
            )
            mergeField(
                getter = { motion?.userSettingOn },
                setter = { motion = (motion ?: MotionSettings()).apply { userSettingOn = it } },
            )
            mergeField(
                getter = { motion?.getSensitivityValue() },
                setter = { motion = (motion ?: MotionSettings()).apply { setSensitivity(it) } },
            )
            mergeField(
                getter = { motion?.pir },
                setter = { motion = (motion ?: MotionSettings()).apply { pir = it } },
            )
            mergeField(
                getter = { motion?.bitrate },
                setter = { motion = (motion ?: MotionSettings()).apply { bitrate = it } },
            )
            // Nested push values need two levels of creation: a missing push group and a missing
            // doorbell group are both made before enable is set, and apply on existing objects
            // keeps their other fields as they were.
            mergeField(
                getter = { push?.doorbell?.enable },
                setter = {
                    push = (push ?: PushSettings()).apply {
                        doorbell = (doorbell ?: DoorbellPushSettings()).apply { enable = it }
                    }
                },
            )
            mergeField(
                getter = { push?.motion?.enable },
                setter = {
                    push = (push ?: PushSettings()).apply {
                        motion = (motion ?: MotionPushSetting()).apply { enable = it }
                    }
                },
            )
            mergeField(
                getter = { push?.motion?.useFilter },
                setter = {
                    push = (push ?: PushSettings()).apply {
                        motion = (motion ?: MotionPushSetting()).apply { useFilter = it }
                    }
                },
            )
            // The filter list is compared and written as one value rather than filter by filter,
            // together with its enabled flag.
            mergeField(
                getter = { push?.motion?.filterList },
                setter = {
                    push = (push ?: PushSettings()).apply {
                        motion = (motion ?: MotionPushSetting()).apply { filterList = it }
                    }
                },
            )
            mergeField(
                getter = { push?.soundDetection?.enable },
                setter = {
                    push = (push ?: PushSettings()).apply {
                        soundDetection = (soundDetection ?: app.device.DeviceSoundDetectionPushSetting()).apply { enable = it }
                    }
                },
            )
            mergeField(
                getter = { light?.mode },
                setter = { light = (light ?: InternalDeviceLightSettings()).apply { mode = it } },
            )
            mergeField(
                getter = { light?.onTime },
                setter = { light = (light ?: InternalDeviceLightSettings()).apply { onTime = it } },
            )
            mergeField(
                getter = { light?.offTime },
                setter = { light = (light ?: InternalDeviceLightSettings()).apply { offTime = it } },
            )
            mergeField(
                getter = { desiredSettings?.speakerVolume },
                setter = { desiredSettings = (desiredSettings ?: InternalDeviceDesiredSettings()).apply { speakerVolume = it } },
            )
            mergeField(
                getter = { desiredSettings?.flip },
                setter = { desiredSettings = (desiredSettings ?: InternalDeviceDesiredSettings()).apply { flip = it } },
            )
            mergeField(
                getter = { desiredSettings?.nightVisionSwitch },
                setter = { desiredSettings = (desiredSettings ?: InternalDeviceDesiredSettings()).apply { nightVisionSwitch = it } },
            )
            mergeField(
                getter = { desiredSettings?.nightVisionLightSource },
                setter = { desiredSettings = (desiredSettings ?: InternalDeviceDesiredSettings()).apply { nightVisionLightSource = it } },
            )
            // Of the video group only mode is listed, so no other video field takes part in this
            // comparison or its copy.
            mergeField(
                getter = { desiredSettings?.video?.mode },
                setter = {
                    desiredSettings = (desiredSettings ?: InternalDeviceDesiredSettings()).apply {
                        video = (video ?: DeviceVideoRemoteSettings()).apply { mode = it }
                    }
                },
            )
            mergeField(
                getter = { desiredSettings?.sleepTimer },
                setter = { desiredSettings = (desiredSettings ?: InternalDeviceDesiredSettings()).apply { sleepTimer = it } },
            )
            // Nine RTMP leaf values are listed, and each goes through fillRtmpStreaming, so that
            // one helper owns creating the group when it is missing.
            mergeField(
                getter = { rtmpStreaming?.version },
                setter = { fillRtmpStreaming { version = it } },
            )
            mergeField(
                getter = { rtmpStreaming?.rtmpUrl },
                setter = { fillRtmpStreaming { rtmpUrl = it } },
            )
            mergeField(
                getter = { rtmpStreaming?.streamKey },
                setter = { fillRtmpStreaming { streamKey = it } },
            )
            mergeField(
                getter = { rtmpStreaming?.startEpochTimeMs },
                setter = { fillRtmpStreaming { startEpochTimeMs = it } },
            )
            mergeField(
                getter = { rtmpStreaming?.stopEpochTimeMs },
                setter = { fillRtmpStreaming { stopEpochTimeMs = it } },
            )
            mergeField(
                getter = { rtmpStreaming?.retryCount },
                setter = { fillRtmpStreaming { retryCount = it } },
            )
            mergeField(
                getter = { rtmpStreaming?.resolution },
                setter = { fillRtmpStreaming { resolution = it } },
            )
            mergeField(
                getter = { rtmpStreaming?.sensorId },
                setter = { fillRtmpStreaming { sensorId = it } },
            )
            mergeField(
                getter = { rtmpStreaming?.mute },
                setter = { fillRtmpStreaming { mute = it } },
            )
            // SytaDex uses the internal names on and push, which pushRemoteSettings maps back to
            // enabled and pushEnabled.
            mergeField(
                getter = { sytaDex?.on },
                setter = { sytaDex = (sytaDex ?: SytaDexSetting()).apply { on = it } },
            )
            mergeField(
                getter = { sytaDex?.push },
                setter = { sytaDex = (sytaDex ?: SytaDexSetting()).apply { push = it } },
            )
            mergeField(
                getter = { sytaDex?.time },
                setter = { sytaDex = (sytaDex ?: SytaDexSetting()).apply { time = it } },
            )
        }
    }
}

/** Sets a field of the RTMP stream settings, creating them first when missing, as the other groups do. */
private fun InternalDeviceRemoteSettings.fillRtmpStreaming(block: DeviceRTMPStreamSettings.() -> Unit) {
    // apply runs the block on the existing object when there is one, so setting one field keeps
    // the others. The result is assigned back so that a newly created object is stored on the
    // snapshot.
    rtmpStreaming = (rtmpStreaming ?: DeviceRTMPStreamSettings()).apply(block)
}
