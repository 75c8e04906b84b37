package app.camera

import app.device7.AmbientLightSensitivityLevel
import app.device7.NightVisionMode
import app.device7.NightVisionSettings
import a4x.http.api.A4xDeviceConfig

// Conversions of night vision settings between [A4xDeviceConfig] and [NightVisionSettings].

fun A4xDeviceConfig.applyStateTo(
    settings: NightVisionSettings?
): A4xDeviceConfig {
    // Null settings or a null flag sets needNightVision to null rather than leaving it alone.
    needNightVision = when (settings?.enabled) {
        true -> 1
        false -> 0
        null -> null
    }

    nightVisionMode = when (settings?.mode) {
        NightVisionMode.WightLight -> 1
        NightVisionMode.PassiveInfraredRadiation -> 0
        else -> null
    }

    // Each sensitivity level sets both the threshold level and its sensitivity value.
    when (settings?.sensitivity) {
        // A null sensitivity leaves both fields as they were, unlike the enabled and mode fields
        // above.
        AmbientLightSensitivityLevel.Low -> {
            nightThresholdLevel = 1
            nightVisionSensitivity = 8
        }

        AmbientLightSensitivityLevel.Medium -> {
            nightThresholdLevel = 2
            nightVisionSensitivity = 20
        }

        AmbientLightSensitivityLevel.High -> {
            nightThresholdLevel = 3
            nightVisionSensitivity = 50
        }

        else -> Unit
    }

    // The receiver is changed in place and returned, so calls can chain.
    return this
}

fun A4xDeviceConfig.readState(): NightVisionSettings {
    val modeCode = nightVisionMode
    val mode: NightVisionMode? = when (modeCode) {
        1 -> NightVisionMode.WightLight
        0 -> NightVisionMode.PassiveInfraredRadiation
        else -> null
    }
    val thresholdLevel = nightThresholdLevel
    // Only the threshold is read back and nightVisionSensitivity is ignored, so threshold 2 gives
    // Medium whatever the sensitivity value.
    val level: AmbientLightSensitivityLevel? = when (thresholdLevel) {
        3 -> AmbientLightSensitivityLevel.High
        2 -> AmbientLightSensitivityLevel.Medium
        1 -> AmbientLightSensitivityLevel.Low
        else -> null
    }
    val enabledCode = needNightVision
    val enabled: Boolean? = when (enabledCode) {
        1 -> true
        0 -> false
        else -> null
    }
    // An unknown mode, threshold or enabled code becomes null in the result rather than an error.
    return NightVisionSettings(mode, level, enabled)
}
