/*
 * Exposes two bridge methods that open and close a relay streaming connection for a device chosen
 * by serial number, and sends that connection's events back to the bridge as JSON.
 * createConnection checks the arguments, asks the device controller for a play ticket, replaces
 * any stored connection for that serial, builds a relay client from the ticket and starts it.
 * destroyConnection removes the stored connection and disconnects it. The connection map, its
 * mutex and a four-thread dispatcher live in the companion object, so every instance shares them,
 * and all handler work runs on that dispatcher.
 */
package device

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.devicesettings.findDeviceBySerial
import app.devicesettings.parseAudioQuality
import app.devicesettings.parseObserverPreferences
import app.devicesettings.parseSensorId
import app.devicesettings.parseSerialNumber
import app.devicesettings.parseVideoQuality
import app.devicesettings.currentUserName
import app.device7.DeviceControlGetPlayTicketRequest
import app.device7.RelayChannelParam
import app.device7.PlayCallType
import app.device7.PlayChannel
import app.relay.RelayClientFactory
import app.value.convert.JsonDefaults
import streaming.ChannelConnectionEvent
import streaming.buildChannelId
import streaming.ChannelEventPublisher
import streaming.CallType
import logging.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

internal class DeviceConnectionManager : RouteModule {
    // Per instance, as in the other modules: a channel reaches only the bridge delegate installed
    // when it is made, so each attach makes its own.
    private val connectionRegistry = MethodChannel(name = "nv_device_connection")
    private val connectionEvents = EventChannel(name = "nv_device_connection_event")

    override fun registerHandlers() {
        // Handlers are registered by name, and unregisterHandlers removes the same names, so the
        // two lists must stay in step.
        val registrations = mapOf(
            "createConnection" to this::createConnection,
            "destroyConnection" to this::destroyConnection,
        )

        registrations.forEach { cur -> connectionRegistry.addMethodHandler(cur.key, cur.value) }
    }

    override fun unregisterHandlers() {
        // Teardown is launched instead of run inline, so this returns before the handlers are
        // removed and the event stream ends; any failure is only logged.
        GlobalScope.launch(scope) {
            try {
                val methods = listOf(
                    "createConnection",
                    "destroyConnection",
                )
                methods.forEach { name -> connectionRegistry.removeMethodHandler(name) }

                connectionEvents.endOfStream()
            } catch (e: Exception) {
                Logger.warning("Failed to unregister device connection manager, err:${e.stackTraceToString()}")
            }
        }
    }

    // Returns a negative code when the connection cannot be set up.
    private suspend fun createConnection(arguments: Any?): Any? = withContext(scope) {
        // Checks run in order, so the code names the first failure: an empty serial gives -1, an
        // unknown device -2, no user name -3, an empty ticket list -4 and a first ticket that is
        // not a RelayChannelParam -5.
        val sn = parseSerialNumber(arguments)
        // A missing sensor id falls back to channel 0, so serial "A1" gets the tag "A1_0".
        val channel = parseSensorId(arguments) ?: 0

        val info = parseObserverPreferences(arguments)

        if (sn.isNullOrEmpty()) {
            return@withContext -1
        }

        val device = findDeviceBySerial(arguments)
            ?: return@withContext -2

        val userName = currentUserName()
        if (userName.isNullOrEmpty()) {
            return@withContext -3
        }
        Logger.debug("Create connection for sn:$sn, usr:$userName.")

        val controller = device.controller

        val request = DeviceControlGetPlayTicketRequest(
            callType = PlayCallType.Play,
            provider = PlayChannel.NetvueRelay,
            uname = userName,
        )
        // Suspends for up to 10_000 ms while waiting for the ticket.
        val response = controller.getPlayTicket(request = request, timeout = 10_000L)

        if (response.params.isEmpty()) {
            Logger.warning("Failed to get play ticket.")
            return@withContext -4
        }

        // Only the first ticket parameter is used, and it must be a NetvueRelay (RelayChannelParam).
        val ticket = response.params[0] as? RelayChannelParam
        if (ticket == null) {
            Logger.warning("Invalid play ticket.")
            return@withContext -5
        }

        // Any earlier connection for this serial is taken out under the lock but disconnected
        // after the lock is released, so the lock is never held across disconnect.
        mutex.withLock { connections.remove(sn) }
            ?.also {
                Logger.debug("Disconnect last connection.")
                it.disconnect()
            }

        val tag = device.serialNumber + "_" + channel

        // Each event is encoded and sent on its own coroutine on the shared dispatcher, so the
        // relay's caller never waits on the channel, and send errors are logged instead of thrown.
        val submitConnectionEvent: (ChannelConnectionEvent) -> Unit = { e: ChannelConnectionEvent ->
            GlobalScope.launch(scope) {
                try {
                    val jsonEvent = JsonDefaults.json.encodeToString(e)

                    connectionEvents.send(jsonEvent)
                } catch (e: Exception) {
                    Logger.warning("Failed to send connection event to $sn, err:${e.stackTraceToString()}")
                }
            }
        }

        val relay = RelayClientFactory.create(
            tag = tag,
            address = ticket.address,
            port = ticket.port.toInt(),
            sPort = ticket.sslPort.toInt(),
            usr = userName,
            ticket = ticket.ticket,
            type = CallType.Play,
            converter = ChannelEventPublisher(
                channelId = buildChannelId(device.serialNumber, channel, "NVRelay"),
                eventListener = submitConnectionEvent,
                preferences = info,
            )
        )

        val connection = LastmileProbeInfo(
            info = device,
            channel = channel,
            origin = "NvRelay",
            relay = relay,
            callback = submitConnectionEvent,
        )

        // The connection is stored before connect is called, so destroyConnection can find it and
        // disconnect it while it is still starting.
        mutex.withLock { connections[device.serialNumber] = connection }

        // On success, whatever connect returns becomes the method's result.
        connection.connect(
            audio = parseAudioQuality(arguments),
            video = parseVideoQuality(arguments),
        )
    }

    private suspend fun destroyConnection(arguments: Any?) {
        withContext(scope) {
            val sn = parseSerialNumber(arguments)
            // Only a null serial is rejected here; an empty one is looked up like any other key.
            if (sn == null) {
                Logger.warning("Cannot destroy connection with null serial number!")
                return@withContext
            }
            mutex.withLock { connections.remove(sn) }
                ?.disconnect()
        }
    }

    companion object {
        /**
         * Shared by all instances and keyed by serial number; every read and write goes through
         * mutex.
         */
        private val connections = mutableMapOf<String, LastmileProbeInfo>()
        private val mutex = Mutex()
        /**
         * Four threads named with the "nv.conn" prefix; all handler bodies and event sends run on
         * them.
         */
        val scope = newFixedThreadPoolContext(4, "nv.conn")

    }
}
