/*
 * Stores the night vision mode as a DeviceNightVisionMode and converts it to and from three
 * outside forms: a numeric shadow field, a JSON merge entry and an A4xDeviceConfig state. pullFrom
 * and pushTo map Auto, AlwaysNight and AlwaysDay to 0, 1 and 2 and back, gated by isUnlocked.
 * applyConfig and fillConfig map the mode to an enabled flag plus an optional mode.
 */
package app.camera

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import a4x.http.api.A4xDeviceConfig
import app.device.ElementDecoder
import app.device.FeatureSetting
import app.device.isUnlocked
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.A4xDeviceNightVisionMode
import app.device7.DeviceModelSource
import app.device7.DeviceNightVisionMode
import app.device7.DevicePropertyKey
import app.device7.NightVisionSettings
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.ShadowDocument

class NightVisionModeProperty(ioHandler: DeviceModelSource, l: Long)
	: StoredValue<DeviceNightVisionMode>(DevicePropertyKey.NightVisionMode, ioHandler, l), ElementDecoder, FeatureSetting {
	override fun parseElement(element : JsonElement) = DeviceNightVisionMode.fromName(element.jsonPrimitive.contentOrNull)

	override fun isAtLeastMinimum(minimum : Int) = true

	// 影子中的值：0=Auto, 1=AlwaysNight(IR), 2=AlwaysDay(Light)
	override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
		val nightVisionMode = value

		// Every other case, including Auto, Unknown and null, is written as 0, so an Unknown mode
		// reaches the shadow as Auto.
		val value: Int = when (nightVisionMode) {
			DeviceNightVisionMode.AlwaysNight -> 1 // IR
			DeviceNightVisionMode.AlwaysDay -> 2 // Light
			else -> 0 // Auto or ...
		}
		// The mapping runs either way, but the shadow is written only when isUnlocked passes, as a
		// UInt.
		if (isUnlocked(serialNumber, parserContext)) {
			data.writeToShadow { this.nightVisionMode = value.toUInt() }
		}
	}

	override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
		val nightVisionMode = data.readFromShadow {
			this.nightVisionMode
		}

		// Any code outside 0..2, for example 5u, becomes Unknown rather than being dropped.
		val svrValue = when (nightVisionMode) {
			0u -> DeviceNightVisionMode.Auto
			1u -> DeviceNightVisionMode.AlwaysNight
			2u -> DeviceNightVisionMode.AlwaysDay
			else -> DeviceNightVisionMode.Unknown
		}

		if (isUnlocked(serialNumber, parserContext)) {
			updateValue(svrValue)
		}
	}

	/**
	 * The returned block reads value when it runs, not when mergeRule is called; a null mode adds
	 * nothing.
	 */
	override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
		val mode = value
		if (mode != null) {
			put(key.name, mode.name)
		}
	}

	override fun applyConfig(serialNumber : String, data : A4xDeviceConfig, parserContext : DevicePropertyParserContext) {
		val state = data.readState()
		// enabled == false is checked first, so a disabled state maps to Auto whatever its mode. A
		// null enabled falls through to the mode checks, and an unmatched mode gives Unknown.
		// Unlike pushTo, this update is not gated by isUnlocked.
		val nightVisionMode = if(state.enabled == false) {
			DeviceNightVisionMode.Auto
		} else if(state.mode == A4xDeviceNightVisionMode.WightLight) {
			DeviceNightVisionMode.AlwaysDay
		} else if(state.mode == A4xDeviceNightVisionMode.PassiveInfraredRadiation) {
			DeviceNightVisionMode.AlwaysNight
		} else {
			DeviceNightVisionMode.Unknown
		}
		updateValue(nightVisionMode)
	}

	override fun fillConfig(serialNumber : String, data : A4xDeviceConfig, parserContext : DevicePropertyParserContext) {
		val nightVisionMode = value

		// Only the two forced modes count as enabled. Auto, Unknown or null give enabled=false
		// with a null mode, which applyConfig then reads back as Auto.
		val isEnabled = nightVisionMode == DeviceNightVisionMode.AlwaysDay || nightVisionMode == DeviceNightVisionMode.AlwaysNight
		val mode = when (nightVisionMode) {
			DeviceNightVisionMode.AlwaysNight -> A4xDeviceNightVisionMode.PassiveInfraredRadiation
			DeviceNightVisionMode.AlwaysDay -> A4xDeviceNightVisionMode.WightLight
			else -> null
		}

		data.applyStateTo(NightVisionSettings(
			enabled = isEnabled,
			mode = mode
		))
	}
}
