/*
 * Extension and parsing helpers that classify raw device records and parse ability JSON. A
 * device's generation comes from its serial-derived model and its onIot and onAddx flags. Ability
 * JSON is unescaped, decoded leniently and turned into an Ability, with null on any failure. A
 * DeviceModel is mapped to a coarse CameraType.
 */
package app.device7

import devices2.RawDeviceInfo
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import logging.Logger

/**
 * Order matters: birdfyNest wins over the flags, and onAddx == true wins over onIot, so onIot true
 * with onAddx null gives Netvue4thGen but with onAddx true gives A4x.
 */
fun RawDeviceInfo.getGeneration(): CloudPlatform {
    val model = serialNumber.findModel()
    if (model == DeviceModel.birdfyNest) return CloudPlatform.Netvue2ndGen
    if (onIot && onAddx != true) return CloudPlatform.Netvue4thGen
    if (onAddx == true) return CloudPlatform.A4x
    return CloudPlatform.Netvue3rdGen
}

fun parseAbility(jsonString: String?, e164: Boolean): Ability? {
    jsonString ?: return null
    // Null input returns quietly, while an empty string or the text "null" in any case is logged
    // before returning null.
    if (jsonString.isEmpty() || jsonString.lowercase() == "null") {
        Logger.warning("Invalid ability: $jsonString!")
        return null
    }
    return try {
        val codec = Json(builderAction = ::configureJson)
        // Turns escaped quotes back into plain quotes, so {\"cn\":1} becomes {"cn":1} before
        // decoding.
        val unescaped = jsonString.replace("\\\"", "\"")
        val ability = codec.decodeFromString(AbilityGroup.serializer(), unescaped)
        // Missing fields fall back to 0 before Ability.create.
        val cn = ability.cn?.toInt() ?: 0
        val cn2 = ability.cn2?.toInt() ?: 0
        val vi = ability.vi?.toInt() ?: 0
        Ability.create(cn, cn2, vi, e164)
    } catch (t: Throwable) {
        Logger.error("Failed to parse ability from json:'$jsonString', err:${t.stackTraceToString()}")
        null
    }
}

private fun configureJson(builder: JsonBuilder) {
    builder.isLenient = true
}

/**
 * Models in no list fall through to GenericCamera.
 */
fun DeviceModel.toDeviceType(): CameraType {
    return when (this) {
        in listOf(
            DeviceModel.netvueVigilPlus, DeviceModel.netvueVigilPlus2, DeviceModel.netvueVigilPlus3,
            DeviceModel.birdfyFeeder, DeviceModel.birdfyCam, DeviceModel.birdfyFeederMini, DeviceModel.birdfyFeederMini2,
            DeviceModel.birdfyNest, DeviceModel.birdfyNestCyan, DeviceModel.birdfyNestDuo, DeviceModel.birdfyNestPolygon,
            DeviceModel.birdfyHumFeederDuo, DeviceModel.birdfyHumFeeder, DeviceModel.birdfyHumFeederSe, DeviceModel.birdfyHumFeederRuby, DeviceModel.birdfyHumFeederPro,
            DeviceModel.netvueSentryPlus, DeviceModel.birdfyFeederBamboo, DeviceModel.birdfyFeederBambooMini,
            DeviceModel.netvueSentryPlus2, DeviceModel.netvueSentryPlus3, DeviceModel.coopCam,
            DeviceModel.netvueVigil, DeviceModel.netvueOrbPro, DeviceModel.netvueOrbCam, DeviceModel.netvueOrbCamMini,
            DeviceModel.netvueHomeCam, DeviceModel.netvueHomeCam2, DeviceModel.netvueHomeCam3
        ) -> {
            CameraType.BatteryCamera
        }

        in listOf(DeviceModel.vuebell, DeviceModel.netvueSentry) -> {
            CameraType.DoorbellCamera
        }

        DeviceModel.pluglet -> {
            CameraType.SmartPlug
        }

        DeviceModel.smartLight -> {
            CameraType.SmartLight
        }

        else -> CameraType.GenericCamera
    }
}
