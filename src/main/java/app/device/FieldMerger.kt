/*
 * Merges the settings of one IoTDeviceShadow into another through RuleEvaluator.mergeFromSrcToDst,
 * with one mergeField per property that pairs a getter lambda with a setter lambda. Most scalar
 * and object fields are assigned as they come. Motion, sound detection, light timer, chime and
 * buzzer settings are merged field by field into the instance the target already holds, using a
 * nested mergeFromSrcToDst call with the same pattern. Video and sytaDex are rebuilt so that null
 * parts of the incoming value fall back to the current ones. Inside each setter, unqualified names
 * such as motion refer to the object being written, and value is the incoming value.
 */
package app.device

import app.diff.RuleEvaluator
import app.diff.mergeField
import device.codec.DevicePropertyParserContext
import iot.shadow.DeviceLightTimerSettings
import iot.shadow.DeviceMotionSettings
import iot.shadow.DevicePower
import iot.shadow.DeviceVideo
import iot.shadow.IoTSytaDexDetection
import iot.shadow.IoTDeviceBattery
import iot.shadow.IoTDeviceBuzzer
import iot.shadow.IoTDeviceChimeSettings
import iot.shadow.IoTDeviceSoundDetection
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument

/**
 * Both shadows are nullable and go unchanged to RuleEvaluator, so any handling of a null source or
 * target happens there.
 */
fun mergeAllFields(src: IoTDeviceShadow?, dst: IoTDeviceShadow?) {
    RuleEvaluator.mergeFromSrcToDst(src, dst) {
        // Nested settings are merged into the existing instance when there is one.
        mergeField<IoTDeviceShadow, DeviceMotionSettings>({ motion }, { value ->
            var merged = value
            // The property is copied into a local val because Kotlin cannot smart-cast a mutable
            // property to non-null. The null check then makes current usable as a non-null
            // receiver in the nested merge.
            val current = motion
            if (current != null) {
                // The incoming settings object is the source and the current one is the target, so
                // only the fields listed in this block are carried over into current.
                RuleEvaluator.mergeFromSrcToDst(value, current) {
                    mergeField<DeviceMotionSettings, Boolean>({ on }, { on = it })
                    mergeField<DeviceMotionSettings, UInt>({ sensitivity }, { sensitivity = it })
                    mergeField<DeviceMotionSettings, Boolean>({ pir }, { pir = it })
                    mergeField<DeviceMotionSettings, Set<Int>>({ zone }, { zone = it })
                    mergeField<DeviceMotionSettings, Int>({ zone2 }, { zone2 = it })
                    mergeField<DeviceMotionSettings, String>({ zone3 }, { zone3 = it })
                    mergeField<DeviceMotionSettings, String>({ time2 }, { time2 = it })
                    mergeField<DeviceMotionSettings, Boolean>({ bodyDetection }, { bodyDetection = it })
                }
                // Keeping current means the assignment below writes back the same, now updated
                // instance instead of replacing it with value. When no current object exists,
                // value is stored as it is.
                merged = current
            }
            // Every nested block ends in this assignment, so the property is always set: either to
            // the updated current instance or to the incoming object.
            motion = merged
        })
        mergeField<IoTDeviceShadow, IoTDeviceSoundDetection>({ soundDetect }, { value ->
            var merged = value
            val current = soundDetect
            if (current != null) {
                RuleEvaluator.mergeFromSrcToDst(value, current) {
                    mergeField<IoTDeviceSoundDetection, Boolean>({ on }, { on = it })
                    // Unlike the UInt sensitivity in the motion settings, this sensitivity is a
                    // Float.
                    mergeField<IoTDeviceSoundDetection, Float>({ sensitivity }, { sensitivity = it })
                }
                merged = current
            }
            soundDetect = merged
        })
        mergeField<IoTDeviceShadow, DeviceLightTimerSettings>({ lightTimer }, { value ->
            var merged = value
            val current = lightTimer
            if (current != null) {
                RuleEvaluator.mergeFromSrcToDst(value, current) {
                    mergeField<DeviceLightTimerSettings, UInt>({ manual }, { manual = it })
                    mergeField<DeviceLightTimerSettings, UInt>({ pir }, { pir = it })
                    mergeField<DeviceLightTimerSettings, UInt>({ pirTriggerType }, { pirTriggerType = it })
                    mergeField<DeviceLightTimerSettings, String>({ scheduler }, { scheduler = it })
                }
                merged = current
            }
            lightTimer = merged
        })
        mergeField<IoTDeviceShadow, Boolean>({ unlock }, { unlock = it })
        mergeField<IoTDeviceShadow, UInt>({ speakerVolume }, { speakerVolume = it })
        mergeField<IoTDeviceShadow, Boolean>({ smartGuard }, { smartGuard = it })
        mergeField<IoTDeviceShadow, IoTDeviceChimeSettings>({ chime }, { value ->
            var merged = value
            val current = chime
            if (current != null) {
                RuleEvaluator.mergeFromSrcToDst(value, current) {
                    mergeField<IoTDeviceChimeSettings, UInt>({ shortcutTime }, { shortcutTime = it })
                    mergeField<IoTDeviceChimeSettings, UInt>({ type }, { type = it })
                }
                merged = current
            }
            chime = merged
        })
        mergeField<IoTDeviceShadow, UInt>({ nightVisionMode }, { nightVisionMode = it })
        mergeField<IoTDeviceShadow, Boolean>({ sleep }, { sleep = it })
        mergeField<IoTDeviceShadow, Boolean>({ startUpTone }, { startUpTone = it })
        mergeField<IoTDeviceShadow, String>({ sleepTimer }, { sleepTimer = it })
        mergeField<IoTDeviceShadow, Boolean>({ ldc }, { ldc = it })
        // Power and battery are assigned whole. The incoming object replaces the current one, and
        // no per-field merge takes place.
        mergeField<IoTDeviceShadow, DevicePower>({ power }, { power = it })
        mergeField<IoTDeviceShadow, IoTDeviceBattery>({ battery }, { battery = it })
        mergeField<IoTDeviceShadow, Boolean>({ statusLight }, { statusLight = it })
        mergeField<IoTDeviceShadow, String>({ switchTimer }, { switchTimer = it })
        mergeField<IoTDeviceShadow, Boolean>({ light }, { light = it })
        mergeField<IoTDeviceShadow, Boolean>({ flip }, { flip = it })
        mergeField<IoTDeviceShadow, Boolean>({ buzzer_ring }, { buzzer_ring = it })
        mergeField<IoTDeviceShadow, IoTDeviceBuzzer>({ buzzer }, { value ->
            var merged = value
            val current = buzzer
            if (current != null) {
                RuleEvaluator.mergeFromSrcToDst(value, current) {
                    mergeField<IoTDeviceBuzzer, Long>({ duration }, { duration = it })
                    mergeField<IoTDeviceBuzzer, Boolean>({ alertOnMotion }, { alertOnMotion = it })
                    mergeField<IoTDeviceBuzzer, Int>({ alertOnMotionVolume }, { alertOnMotionVolume = it })
                    mergeField<IoTDeviceBuzzer, String>({ alertOnMotionSchedule }, { alertOnMotionSchedule = it })
                }
                merged = current
            }
            buzzer = merged
        })
        // The remaining simple fields follow the same plain-assignment pattern as those above.
        mergeField<IoTDeviceShadow, String>({ gitSha }, { gitSha = it })
        // Fields missing in the new value keep the current ones.
        mergeField<IoTDeviceShadow, DeviceVideo>({ video }, { value ->
            video = DeviceVideo(value.mode ?: video?.mode, value.supportModes ?: video?.supportModes)
        })
        // This uses the same null-coalescing rebuild as video. Each of on, time2 and push takes
        // the incoming value when it is non-null and otherwise the current one. For example, an
        // incoming push of null with a current push of true gives true. If sytaDex is null, a null
        // incoming part stays null.
        mergeField<IoTDeviceShadow, IoTSytaDexDetection>({ sytaDex }, { value ->
            sytaDex = IoTSytaDexDetection(
                value.on ?: sytaDex?.on,
                value.time2 ?: sytaDex?.time2,
                value.push ?: sytaDex?.push
            )
        })
    }
}
