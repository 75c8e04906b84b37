package app.device7

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import logging.Logger
import app.network.ErrorCode

/**
 * Constant names are the command strings matched by findByName and the keys written into the
 * result JSON, so renaming a constant changes what callers must send and what they read back.
 */
internal enum class DeviceCommand {

    GetPlayTicket {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            // Cannot be null here, because assertParamsNotEmpty has already thrown for null or
            // empty input.
            val p = Json.decodeFromString<DeviceControlGetPlayTicketRequest>(params!!)

            val ret = device.controller.getPlayTicket(p)

            // The ticket is returned under the command name instead of the default true value.
            return generateResult { it.put(name, Json.encodeToJsonElement(ret)) }
        }
    },
    GetWiFiList {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<WifiListRequest>(params!!)

            val ret = device.controller.getWiFiList(p)

            return generateResult { it.put(name, Json.encodeToJsonElement(ret)) }
        }
    },
    ChangeWiFi {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlChangeWiFiRequest>(params!!)

            device.controller.changeWiFi(p)

            return generateResult()
        }
    },
    FormatExternalStorage {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlFormatExternalStorageRequest>(params!!)

            device.controller.formatExternalStorage(p)

            return generateResult()
        }
    },
    SendExposureCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<ExposureRequest>(params!!)

            device.controller.sendExposureCommand(p)

            return generateResult()
        }
    },
    SendPtzCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<PtzCommandRequest>(params!!)

            device.controller.sendPtzCommand(p)

            return generateResult()
        }
    },
    SendMotorCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlSendMotorCommandRequest>(params!!)

            device.controller.sendMotorCommand(p)

            return generateResult()
        }
    },
    SendLightCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<LightRequest>(params!!)

            device.controller.sendLightCommand(p)

            return generateResult()
        }
    },
    SendBuzzerCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceBuzzerCommandRequest>(params!!)

            device.controller.sendBuzzerCommand(p)

            return generateResult()
        }
    },
    UnlockDoor {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlUnlockDoorRequest>(params!!)

            device.controller.unlockDoor(p)

            return generateResult()
        }
    },
    UpgradeSystem {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlUpgradeSystemRequest>(params!!)

            device.controller.upgradeSystem(p)

            return generateResult()
        }
    },
    Reboot {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlRebootRequest>(params!!)

            device.controller.reboot(p)

            return generateResult()
        }
    },
    SetSleepModeEnabled {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlSetSleepModeRequest>(params!!)

            device.controller.setSleepModeEnabled(p)

            return generateResult()
        }
    },
    SendPlugCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlSendPlugCommandRequest>(params!!)

            device.controller.sendPlugCommand(p)

            return generateResult()
        }
    },
    SendSmartLightCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<SmartLightCommandRequest>(params!!)

            device.controller.sendSmartLightCommand(p)

            return generateResult()
        }
    },
    AddLullaby {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlAddLullabyRequest>(params!!)

            var result: DeviceControlAddLullabyResult? = null
            // The result arrives through the callback rather than as a return value; 120_000 ms
            // gives this request two minutes.
            device.controller.getDeviceStatus(
                request = p,
                timeout = 120_000L,
            ) {
                result = DeviceControlAddLullabyResult(it)
            }

            // Logs the literal null when the callback did not run.
            Logger.debug(this.name + ": result = " + Json.encodeToString(result))

            // When the callback never ran, result stays null and no entry is added under the
            // command name, so callers get an OK result with no data key for this command.
            return generateResult { res -> result?.let { res.put(name, Json.encodeToJsonElement(it)) } }
        }
    },
    DeleteLullaby {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlDeleteLullabyRequest>(params!!)

            val result = device.controller.deleteLullaby(p)

            // The controller result is encoded under the command name, so callers read it from the
            // key "DeleteLullaby".
            return generateResult { res -> res.put(name, Json.encodeToJsonElement(result)) }
        }
    },
    ListLullaby {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            // Takes no parameters; params is ignored and may be null or empty.
            val result = device.controller.listLullaby()

            return generateResult { res -> res.put(name, Json.encodeToJsonElement(result)) }
        }
    },
    LullabyGetPlayState {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlLullabyGetPlayStateRequest>(params!!)

            // The returned play state is not put into the result; callers receive only
            // "LullabyGetPlayState": true.
            device.controller.getLullabyPlayState(p)

            return generateResult()
        }
    },
    PlayLullaby {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlPlayLullabyRequest>(params!!)

            device.controller.playLullaby(p)

            return generateResult()
        }
    },
    StopLullaby {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            // Takes no parameters; params is ignored and may be null or empty.
            device.controller.stopLullaby()

            return generateResult()
        }
    },
    RtmpStreaming {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlRtmpStreamRequest>(params!!)

            device.controller.sendRtmpStreamingCmd(p)

            return generateResult()
        }
    },
    GetSensorStatus {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<SensorStatusRequest>(params!!)

            val ret = device.controller.getSensorStatus(p)

            return generateResult { it.put(name, Json.encodeToJsonElement(ret)) }
        }
    },
    SubscribeProperties {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlSubscribeRequest>(params!!)

            val ret = device.controller.getPtzPreset(p)

            return generateResult { it.put(name, Json.encodeToJsonElement(ret)) }
        }
    },
    UnsubscribeProperties {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<DeviceControlUnsubscribeRequest>(params!!)

            val ret = device.controller.getLullabyStatus(p)

            return generateResult { it.put(name, Json.encodeToJsonElement(ret)) }
        }
    },
    SendChannelCMD {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val p = Json.decodeFromString<SendChannelCmdRequest>(params!!)

            device.controller.sendChannelCommand(p)

            return generateResult()
        }
    },
    ;

    /**
     * Returns the result string built by generateResult. A missing parameter throws an
     * InvalidParam exception from assertParamsNotEmpty, and malformed JSON makes decodeFromString
     * throw before the controller is called.
     */
    abstract suspend fun sendCommand(device: DeviceModel2, params: String?): String


    /**
     * Rejects only null and "". A blank string such as "  " passes this check and then fails in
     * decodeFromString.
     */
    internal fun assertParamsNotEmpty(params: String?) {
        if (params.isNullOrEmpty()) {
            throw ErrorCode.InvalidParam.generateException("[$name] params cannot be null")
        }
    }

    /**
     * By default the data holds the command name mapped to true, for example "Reboot": true.
     * Commands that return data replace this with the name mapped to the encoded controller
     * result.
     */
    internal fun generateResult(fillData: (JsonObjectBuilder) -> Unit = { it.put(name, true) }): String {
        return ErrorCode.OK.toResultString("", fillData)
    }

    companion object {
        /**
         * Matching is exact and case-sensitive against the constant names, so "reboot" does not
         * find Reboot. A null or empty name gives null without scanning.
         */
        fun findByName(name: String?): DeviceCommand? = when {
            name.isNullOrEmpty() -> null
            else -> entries.firstOrNull { it.name == name }
        }
    }
}
