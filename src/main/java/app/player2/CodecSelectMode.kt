package app.player2

import app.device7.DeviceModel2
import logging.Logger

enum class CodecSelectMode {

    Auto,
    Software,
    Hardware;

    companion object {

        /**
         * Hardware is chosen only when the model's smartGuardOn value is true. Null or false gives
         * Auto, and only that case is logged.
         */
        fun pickSelectMode(device: DeviceModel2, index: Int): CodecSelectMode {
            val videoMode = device.videoMode.value
            val smartGuardOn = device.smartGuardOn.value as Boolean?
            return when {
                smartGuardOn == true -> Hardware
                else -> {
                    val selectMode = Auto
                    Logger.info("[${device.serialNumber}_${index}] pick CodecSelectMode.${selectMode.name}, supported:$smartGuardOn, videoMode:$videoMode")
                    selectMode
                }
            }
        }
    }
}
