/*
 * Routes named device control commands to controller calls and wraps each outcome in an OK result
 * string. A caller finds a constant with findByName and then calls its sendCommand with the device
 * and the raw JSON params. Most constants first reject missing params, then decode them into their
 * own request type, then call the matching suspend method on device.controller. Constants that
 * report data encode the controller's return value under a key equal to the constant's name. The
 * rest report true under that key through generateResult's default.
 */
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
 * Constant names serve both as the command strings matched by findByName and as the keys in the
 * result JSON, so renaming a constant changes what callers must send and what they read back.
 */
internal enum class DeviceCommand {

    /**
     * Reports data: the value returned by getPlayTicket is encoded and stored under the key
     * "GetPlayTicket".
     */
    GetPlayTicket {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            // The !! cannot throw here because assertParamsNotEmpty has already thrown for null.
            // Malformed JSON, or JSON that does not fit the request type, makes decodeFromString
            // throw, and that exception reaches the caller instead of an error result. With the
            // default Json configuration, unknown keys fail the same way.
            val request = Json.decodeFromString<DeviceControlGetPlayTicketRequest>(params!!)

            val ret = device.controller.getPlayTicket(request)

            // This lambda replaces generateResult's default, so the data holds the encoded return
            // value under this constant's name instead of true.
            return generateResult { it.put(name, Json.encodeToJsonElement(ret)) }
        }
    },
    GetWiFiList {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<WifiListRequest>(params!!)

            val ret = device.controller.getWiFiList(request)

            return generateResult { it.put(name, Json.encodeToJsonElement(ret)) }
        }
    },
    /**
     * Nothing from the controller call goes into the result. If changeWiFi returns without
     * throwing, the reply carries "ChangeWiFi": true.
     */
    ChangeWiFi {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlChangeWiFiRequest>(params!!)

            device.controller.changeWiFi(request)

            // The default fillData adds this constant's name mapped to true.
            return generateResult()
        }
    },
    FormatExternalStorage {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlFormatExternalStorageRequest>(params!!)

            device.controller.formatExternalStorage(request)

            return generateResult()
        }
    },
    SendExposureCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<ExposureRequest>(params!!)

            device.controller.sendExposureCommand(request)

            return generateResult()
        }
    },
    SendPtzCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<PtzCommandRequest>(params!!)

            device.controller.sendPtzCommand(request)

            return generateResult()
        }
    },
    SendMotorCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlSendMotorCommandRequest>(params!!)

            device.controller.sendMotorCommand(request)

            return generateResult()
        }
    },
    SendLightCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<LightRequest>(params!!)

            device.controller.sendLightCommand(request)

            return generateResult()
        }
    },
    SendBuzzerCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceBuzzerCommandRequest>(params!!)

            device.controller.sendBuzzerCommand(request)

            return generateResult()
        }
    },
    UnlockDoor {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlUnlockDoorRequest>(params!!)

            device.controller.unlockDoor(request)

            return generateResult()
        }
    },
    UpgradeSystem {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlUpgradeSystemRequest>(params!!)

            device.controller.upgradeSystem(request)

            return generateResult()
        }
    },
    Reboot {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlRebootRequest>(params!!)

            device.controller.reboot(request)

            return generateResult()
        }
    },
    SetSleepModeEnabled {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlSetSleepModeRequest>(params!!)

            device.controller.setSleepModeEnabled(request)

            return generateResult()
        }
    },
    SendPlugCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlSendPlugCommandRequest>(params!!)

            device.controller.sendPlugCommand(request)

            return generateResult()
        }
    },
    SendSmartLightCommand {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<SmartLightCommandRequest>(params!!)

            device.controller.sendSmartLightCommand(request)

            return generateResult()
        }
    },
    AddLullaby {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlAddLullabyRequest>(params!!)

            // This variable is set only by the callback passed to addLullaby. It stays null if
            // that callback has not run by the time addLullaby returns.
            var result: DeviceControlAddLullabyResult? = null
            // A fixed timeout of 120_000 is passed here, and no other command in this enum passes
            // one.
            device.controller.addLullaby(
                request = request,
                timeout = 120_000L,
            ) {
                result = DeviceControlAddLullabyResult(it)
            }

            // When the callback never ran, result is null and the log shows "null".
            Logger.debug(this.name + ": result = " + Json.encodeToString(result))

            // A null result means the lambda adds nothing, so the reply has no "AddLullaby" key at
            // all. The status is still OK, and no true is added either, because the default
            // fillData is replaced.
            return generateResult { res -> result?.let { res.put(name, Json.encodeToJsonElement(it)) } }
        }
    },
    DeleteLullaby {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlDeleteLullabyRequest>(params!!)

            // The return value of deleteLullaby is encoded under "DeleteLullaby", like the other
            // data-returning commands.
            val result = device.controller.deleteLullaby(request)

            return generateResult { res -> res.put(name, Json.encodeToJsonElement(result)) }
        }
    },
    /**
     * No params check: params are ignored and may be null or empty.
     */
    ListLullaby {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            val result = device.controller.listLullaby()

            return generateResult { res -> res.put(name, Json.encodeToJsonElement(result)) }
        }
    },
    /**
     * Only the default true entry is reported. Nothing returned by getLullabyPlayState is put into
     * the result.
     */
    LullabyGetPlayState {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlLullabyGetPlayStateRequest>(params!!)

            device.controller.getLullabyPlayState(request)

            return generateResult()
        }
    },
    PlayLullaby {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlPlayLullabyRequest>(params!!)

            device.controller.playLullaby(request)

            return generateResult()
        }
    },
    /**
     * Like ListLullaby, this skips the params check and ignores params.
     */
    StopLullaby {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            device.controller.stopLullaby()

            return generateResult()
        }
    },
    RtmpStreaming {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlRtmpStreamRequest>(params!!)

            device.controller.sendRtmpStreamingCmd(request)

            return generateResult()
        }
    },
    GetSensorStatus {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<SensorStatusRequest>(params!!)

            val ret = device.controller.getSensorStatus(request)

            return generateResult { it.put(name, Json.encodeToJsonElement(ret)) }
        }
    },
    /**
     * The encoded return of subscribeProperties is placed under "SubscribeProperties".
     * UnsubscribeProperties below follows the same shape.
     */
    SubscribeProperties {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlSubscribeRequest>(params!!)

            val ret = device.controller.subscribeProperties(request)

            return generateResult { it.put(name, Json.encodeToJsonElement(ret)) }
        }
    },
    UnsubscribeProperties {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<DeviceControlUnsubscribeRequest>(params!!)

            val ret = device.controller.unsubscribeProperties(request)

            return generateResult { it.put(name, Json.encodeToJsonElement(ret)) }
        }
    },
    SendChannelCMD {
        override suspend fun sendCommand(device: DeviceModel2, params: String?): String {
            assertParamsNotEmpty(params)

            val request = Json.decodeFromString<SendChannelCmdRequest>(params!!)

            device.controller.sendChannelCommand(request)

            return generateResult()
        }
    },
    /**
     * The semicolon ends the constant list, which Kotlin requires before the shared members that
     * follow.
     */
    ;

    /**
     * Each constant overrides this. It either returns an OK result string or throws: InvalidParam
     * for missing params, or whatever decoding or the controller call throws.
     */
    abstract suspend fun sendCommand(device: DeviceModel2, params: String?): String


    /**
     * An empty string is rejected the same way as null. Because this runs before decoding, the
     * controller is never called with missing params.
     */
    internal fun assertParamsNotEmpty(params: String?) {
        if (params.isNullOrEmpty()) {
            // The message says null even when params was an empty string.
            throw ErrorCode.InvalidParam.generateException("[$name] params cannot be null")
        }
    }

    /**
     * Calling it with no argument gives a data entry of the constant's name mapped to true, for
     * example "Reboot": true for Reboot. The builder passed to fillData comes from toResultString.
     */
    internal fun generateResult(fillData: (JsonObjectBuilder) -> Unit = { it.put(name, true) }): String {
        return ErrorCode.OK.toResultString("", fillData)
    }

    companion object {
        /**
         * Null or empty names return null without searching. Otherwise the match against constant
         * names is exact and case-sensitive, so "Reboot" finds Reboot but "reboot" returns null.
         */
        fun findByName(name: String?): DeviceCommand? = when {
            name.isNullOrEmpty() -> null
            else -> entries.firstOrNull { it.name == name }
        }
    }
}
