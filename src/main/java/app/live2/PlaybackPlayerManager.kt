/*
 * Allocates and frees playback players over its own method channel, following the live manager's
 * pattern. Each player gets a parsed playback source along with a renderer, a device and a UUID
 * key that allocPlayer returns. freePlayer unregisters the player's handlers and drops it from the
 * map. unregisterHandlers clears every player that is left.
 */
package app.live2

import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.device2.DeviceManager
import java.util.UUID

class PlaybackPlayerManager : RouteModule {
    val pluginChannel = MethodChannel("nv_sdk_playback_player_mgr")

    override fun registerHandlers() {
        mapOf(
            "allocPlayer" to allocPlayerHandler,
            "freePlayer" to freePlayerHandler,
        ).forEach { (name, handler) -> pluginChannel.addMethodHandler(name, handler) }
    }

    override fun unregisterHandlers() {
        listOf("allocPlayer", "freePlayer").forEach { pluginChannel.removeMethodHandler(it) }
        players.values.forEach { it.unregisterHandlers() }
        players.clear()
    }

    /**
     * Keys are the UUID strings returned by allocPlayer, and values are the registered players.
     */
    private val players: MutableMap<String, PlaybackPlayer> = mutableMapOf()

    private val allocPlayerHandler: suspend (args: Any?) -> Any? = handler@ { args ->
        val serialNumber = PlayerArguments.parseSerialNumber(args)
        val renderId = PlayerArguments.parseRenderId(args)
        // Only this manager parses a playback source, and the source is handed to the player at
        // construction.
        val arg = PlayerArguments.parsePlaybackSource(args)
        // A missing render or device aborts with IllegalArgumentException before an id exists.
        val render = requireNotNull(RendererManager.getRender(renderId)) { "Could not find render of $renderId" }
        val deviceNode = requireNotNull(DeviceManager.findDevice(serialNumber, false, "allocPlaybackPlayer")) { "Cannot find deviceNode." }
        val newId = UUID.randomUUID().toString()
        val preference = PlayerArguments.parsePreferences(args)
        val player = PlaybackPlayer(
            deviceNode = deviceNode,
            renderer = render,
            playerId = newId,
            source = arg,
            preferences = preference,
        )
        // Registration comes before the map insert, so a throwing registration leaves no stale
        // entry behind.
        player.registerHandlers()
        players[newId] = player
        return@handler newId
    }

    private val freePlayerHandler: suspend (args: Any?) -> Any? = handler@ { args ->
        val playerId = PlayerArguments.parsePlayerId(args)
        // An unknown id gives null, so the unregister is skipped and the remove that follows
        // changes nothing.
        val player = players[playerId]
        player?.unregisterHandlers()
        players.remove(playerId)
        return@handler null
    }
}
