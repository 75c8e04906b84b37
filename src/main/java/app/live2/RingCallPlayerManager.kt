/*
 * Serves allocPlayer and freePlayer calls that arrive on a method channel. allocPlayer finds the
 * renderer and the device named in the arguments and builds a RingCallPlayer under a random UUID.
 * It registers that player's own handlers, stores the player, and returns the id to the caller.
 * freePlayer and unregisterHandlers undo this for one player or for all of them.
 */
package app.live2

import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.device2.DeviceManager
import java.util.UUID

class RingCallPlayerManager : RouteModule {

  private val channel = MethodChannel("nv_sdk_ring_call_player_mgr")

  /**
   * key: Player's id
   * value: RingCallPlayer
   */
  private val players = mutableMapOf<String, RingCallPlayer>()

  /**
   * allocPlayer
   */
  private val allocPlayerHandler: suspend (Any?) -> Any? =
      { arguments ->
        val serialNumber = PlayerArguments.parseSerialNumber(arguments)
        val renderId = PlayerArguments.parseRenderId(arguments)
        val renderer =
            RendererManager.getRender(renderId)
                ?: throw IllegalArgumentException(
                    "Could not find render of $renderId")
        val node =
            DeviceManager.findDevice(serialNumber, controlSessionId = "allocRingCallPlayer")
                ?: throw IllegalArgumentException("Cannot find deviceNode.")

        val id = UUID.randomUUID().toString()
        val options = PlayerArguments.parsePreferences(arguments)
        val player = RingCallPlayer(node, renderer, id, options)
        player.registerHandlers()
        players[id] = player

        id
      }

  /**
   * freePlayer
   */
  private val freePlayerHandler: suspend (Any?) -> Any? =
      { arguments ->
        val id = PlayerArguments.parsePlayerId(arguments)
        players[id]?.unregisterHandlers()
        players.remove(id)

        null
      }

  /**
   * Method channel handlers
   */
  private val methodHandlers =
      mapOf(
          "allocPlayer" to allocPlayerHandler,
          "freePlayer" to freePlayerHandler,
      )

  override fun registerHandlers() {
    methodHandlers.forEach { (name, handler) -> channel.addMethodHandler(name, handler) }
  }

  override fun unregisterHandlers() {
    methodHandlers.forEach { (name, _) -> channel.removeMethodHandler(name) }
    // Each player is unregistered before the map is cleared, so no player keeps its handlers after
    // the manager is torn down.
    players.values.forEach { e -> e.unregisterHandlers() }
    players.clear()
  }
}
