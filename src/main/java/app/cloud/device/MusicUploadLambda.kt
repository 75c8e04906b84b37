/*
 * Sends an add-lullaby command to a device and streams each decoded AddMusicResponse code back
 * through onResult. It registers a channel with AwsIotManager and publishes it in pendingItem so
 * other code can reach it. It unregisters the channel when done.
 */
package app.cloud.device

import app.device4.DeviceInfo
import app.device7.DeviceControlAddLullabyRequest
import app.device7.DeviceControlAddLullabyResult
import app.iot.aws.AwsIotManager
import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDecoder
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.jvm.internal.Ref
import logging.Logger
import lullaby.music.AddMusicResponse
import lullaby.music.MessageParser

class MusicUploadLambda(
    private val deviceInfo: DeviceInfo,
    private val command: Command,
    private val pendingItem: Ref.ObjectRef<Channel<IoTMessage>?>,
    private val request: DeviceControlAddLullabyRequest,
    private val onResult: (DeviceControlAddLullabyResult) -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope){
        // The channel is stored in pendingItem before any receive, so it is visible as soon as it
        // is registered.
        val channel = AwsIotManager.addChannel(deviceInfo, command)
        pendingItem.element = channel

        // Reads responses until the channel is done or the device reports completion.
        try {
        // The loop is entered only if the channel is open for both send and receive.
        while (!(channel.isClosedForSend || channel.isClosedForReceive)) {
            val packet = channel.receive()
            val parser: MessageDecoder = MessageParser
            val responseName = AddMusicResponse::class.qualifiedName
            // If qualifiedName is null, the parse is skipped and the null result throws below.
            val response = (if (responseName != null) parser.decode(packet, responseName) else null) as AddMusicResponse?
                ?: throw IllegalStateException("Cannot parse LullabyIoTAddMusicResponse")

            Logger.info("result: $response, for request: ${Json.encodeToString(request)}")
            // Every decoded response is reported before the stop check, including the final one.
            onResult(DeviceControlAddLullabyResult(response.code))

            // A code of zero or less ends the loop, while a positive code keeps it reading. For
            // example, codes 1, 1, 0 give three onResult calls and then exit.
            if (response.code <= 0 || channel.isClosedForSend || channel.isClosedForReceive) {
                break
            }
        }

        } finally {
        // Reached however the loop exits, including by an exception.
        AwsIotManager.removeChannel(channel)
        // The identity check leaves pendingItem alone if it now holds a different channel, and
        // only clears its own.
        if (pendingItem.element === channel) pendingItem.element = null
        }
    }
}
