/*
 * Translates night vision state in both directions between the numeric fields of the cloud device
 * config and the NightVisionSettings model. applyStateTo writes a model into a config in place,
 * and readState builds a model from a config using the same codes, so a round trip keeps any
 * non-null enabled flag, mode and sensitivity level.
 */
package app.camera

import app.device7.A4xAmbientLightSensitivityLevel
import app.device7.A4xDeviceNightVisionMode
import app.device7.NightVisionSettings
import a4x.http.api.A4xDeviceConfig

// Conversions of night vision settings between [A4xDeviceConfig] and [NightVisionSettings].

fun A4xDeviceConfig.applyStateTo(
    settings: NightVisionSettings?
): A4xDeviceConfig {
    // A null settings object and a null enabled flag both set needNightVision to null rather than
    // keeping its previous value; the mode field below behaves the same way.
    needNightVision = when (settings?.enabled) {
        true -> 1
        false -> 0
        null -> null
    }

    nightVisionMode = when (settings?.mode) {
        A4xDeviceNightVisionMode.WightLight -> 1
        A4xDeviceNightVisionMode.PassiveInfraredRadiation -> 0
        else -> null
    }

    // Each sensitivity level sets both the threshold level and its sensitivity value.
    when (settings?.sensitivity) {
        // Unlike the enabled and mode fields, a null settings object or null sensitivity reaches
        // the else branch and leaves both threshold fields unchanged. For example, Medium writes
        // threshold level 2 and sensitivity 20.
        A4xAmbientLightSensitivityLevel.Low -> {
            nightThresholdLevel = 1
            nightVisionSensitivity = 8
        }

        A4xAmbientLightSensitivityLevel.Medium -> {
            nightThresholdLevel = 2
            nightVisionSensitivity = 20
        }

        A4xAmbientLightSensitivityLevel.High -> {
            nightThresholdLevel = 3
            nightVisionSensitivity = 50
        }

        else -> Unit
    }

    // Returns the mutated receiver itself, so the call can be chained.
    return this
}

fun A4xDeviceConfig.readState(): NightVisionSettings {
    val modeCode = nightVisionMode
    val mode: A4xDeviceNightVisionMode? = when (modeCode) {
        1 -> A4xDeviceNightVisionMode.WightLight
        0 -> A4xDeviceNightVisionMode.PassiveInfraredRadiation
        else -> null
    }
    val thresholdLevel = nightThresholdLevel
    // Only nightThresholdLevel decides the level and nightVisionSensitivity is never read, so a
    // config with threshold 2 reads back as Medium whatever its sensitivity number is.
    val level: A4xAmbientLightSensitivityLevel? = when (thresholdLevel) {
        3 -> A4xAmbientLightSensitivityLevel.High
        2 -> A4xAmbientLightSensitivityLevel.Medium
        1 -> A4xAmbientLightSensitivityLevel.Low
        else -> null
    }
    val enabledCode = needNightVision
    // Codes other than 0 and 1, and a null code, give an unknown (null) enabled flag.
    val enabled: Boolean? = when (enabledCode) {
        1 -> true
        0 -> false
        else -> null
    }
    return NightVisionSettings(mode, level, enabled)
}
