/*
 * Tracks live players in a map keyed by generated UUID strings and exposes allocation and release
 * over a method channel. allocPlayer resolves the renderers and the device, builds a
 * LivePlayerBridge, registers its handlers, stores it and returns its id. freePlayer,
 * freeAllPlayers and the device-unbind callback take players out of the map, then stop their
 * sensors and unregister their handlers. registerHandlers must run before calls arrive, and
 * unregisterHandlers tears down every remaining player.
 */
package app.live2

import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.device2.CaptureSessionUtils
import app.device2.DeviceManager
import java.util.UUID
import logging.Logger

class LivePlayerManager : RouteModule {
    val pluginChannel = MethodChannel("nv_sdk_live_player_mgr")
    /**
     * Owns every allocated player; an entry exists from a successful allocPlayer until one of the
     * free paths removes it.
     */
    private val players: MutableMap<String, LivePlayerBridge> = mutableMapOf()

    override fun registerHandlers() {
        mapOf(
            "allocPlayer" to allocPlayerHandler,
            "freePlayer" to freePlayerHandler,
            "freeAllPlayers" to freeAllPlayersHandler,
        ).forEach { (name, handler) -> pluginChannel.addMethodHandler(name, handler) }
        // The same freeDevicePlayers instance is passed to register and unregister, since it is a
        // val, so the callback can be detached later.
        CaptureSessionUtils.register(freeDevicePlayers)
    }

    override fun unregisterHandlers() {
        listOf("allocPlayer", "freePlayer", "freeAllPlayers").forEach { pluginChannel.removeMethodHandler(it) }
        CaptureSessionUtils.unregister(freeDevicePlayers)
        // Remaining players lose their handlers, and the map is emptied so later free calls find
        // nothing.
        players.values.forEach { it.unregisterHandlers() }
        players.clear()
    }

    private val allocPlayerHandler: suspend (args: Any?) -> Any? = handler@ { args ->
        val serialNumber = PlayerArguments.parseSerialNumber(args)
        val renderId = PlayerArguments.parseRenderId(args)
        val secondaryRenderId = PlayerArguments.parseSecondaryRenderId(args)
        // An unknown render id throws IllegalArgumentException with this message, before any id is
        // generated or player created.
        val render = requireNotNull(RendererManager.getRender(renderId)) { "Could not find render of $renderId" }
        // The secondary render is optional: an absent id and an unknown id both give null here
        // instead of failing.
        val secondaryRender = secondaryRenderId?.let { RendererManager.getRender(it) }
        val deviceNode = requireNotNull(DeviceManager.findDevice(serialNumber, false, "allocLivePlayer")) { "Cannot find deviceNode." }

        // A random UUID is the player's key and the value returned to the caller for later
        // freePlayer calls.
        val newId = UUID.randomUUID().toString()
        val preferences = PlayerArguments.parsePreferences(args)
        val player =
            LivePlayerBridge(
                deviceNode = deviceNode,
                renderer = render,
                secondaryRenderer = secondaryRender,
                playerId = newId,
                preferences = preferences,
            )
        Logger.debug("freePlayer: id:$newId, player:$player")
        // Handlers are registered before the player is stored, so a failure here leaves nothing in
        // the map.
        player.registerHandlers()
        players[newId] = player
        return@handler newId
    }

    private val freePlayerHandler: suspend (args: Any?) -> Any? = handler@ { args ->
        val playerId = PlayerArguments.parsePlayerId(args)
        // remove returns null for an unknown or already freed id, so repeated frees become no-ops
        // through the ?. calls.
        val player = players.remove(playerId)
        Logger.debug("freePlayer: id:$playerId, player:$player")
        player?.stopSensors(null)
        player?.unregisterHandlers()
        return@handler null
    }

    private val freeAllPlayersHandler: suspend (args: Any?) -> Any? = handler@{
        // Copying the values and clearing first means the players are torn down from a list that
        // nothing else changes.
        val allPlayers = players.values.toList()
        players.clear()
        allPlayers.forEach { player ->
            player.stopSensors(null)
            player.unregisterHandlers()
        }
    }

    /** Frees the players of one device (being unbound) as freeAllPlayers frees them all. */
    private val freeDevicePlayers: suspend (String) -> Unit = { deviceId ->
        players.filterValues { it.deviceId == deviceId }.keys.forEach { id ->
            players.remove(id)?.run {
                stopSensors(null)
                unregisterHandlers()
            }
        }
    }
}
