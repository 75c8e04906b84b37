/*
 * Answers snapshot queries for a device sensor by looking them up in SnapshotCache on a dedicated
 * three-thread dispatcher. One handler returns the cached image path. The other returns the image
 * info encoded as JSON. unregisterHandlers removes both handlers and closes the dispatcher's
 * threads.
 */
package app.live2

import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.player.SnapshotCache
import app.player.SnapshotImageInfo
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class PlayerSnapshotManager : RouteModule {
    val pluginChannel = MethodChannel("nv_sdk_player_snapshot")

    override fun registerHandlers() {
        mapOf(
            "getSnapshotImageUrl" to getSnapshotImageUrlHandler,
            "getSnapshotImageInfo" to getSnapshotImageInfoHandler,
        ).forEach { (name, handler) -> pluginChannel.addMethodHandler(name, handler) }
    }

    override fun unregisterHandlers() {
        listOf("getSnapshotImageUrl", "getSnapshotImageInfo").forEach { pluginChannel.removeMethodHandler(it) }
        snapshotScope.close()
    }

    /**
     * A fixed pool of three threads keeps cache lookups off the calling coroutine's thread;
     * unregisterHandlers closes it.
     */
    private val snapshotScope = newFixedThreadPoolContext(3, "example.prilevex.media-player-snapshot")

    private val getSnapshotImageUrlHandler: suspend (args: Any?) -> Any? = func@{ args ->
        val sensorId = PlayerArguments.parseSensorId(args) ?: return@func null
        PlayerArguments.parseSensorId(args)
        return@func withContext(snapshotScope) {
            SnapshotCache.findImagePath(
                PlayerArguments.parseSerialNumber(args),
                sensorId,
            )
        }
    }

    private val getSnapshotImageInfoHandler: suspend (args: Any?) -> Any? = func@{ args ->
        val sensorId = PlayerArguments.parseSensorId(args) ?: return@func null
        return@func withContext(snapshotScope) {
            // The serial number is parsed inside the pool, and the lookup runs there too.
            val info = SnapshotCache.findImage(PlayerArguments.parseSerialNumber(args), sensorId)
            // The nullable type argument lets a missing image encode as the JSON literal null.
            Json.encodeToString<SnapshotImageInfo?>(info)
        }
    }
}
