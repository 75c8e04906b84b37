/*
 * Serves method calls on one channel to allocate, free and query renderers kept in the shared
 * RendererRegistry. Each renderer gets its own event channel, which carries JSON video-size events
 * raised through onVideoSizeChanged. registerHandlers must run before any calls arrive.
 */
package app.live2

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import logging.Logger
import files.padWith
import time.Clock
import java.util.UUID
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class RendererManager : RouteModule, RendererCallbacks {
    val mgrChannel = MethodChannel("nv_sdk_player_renders_mgr")
    private val eventChannels = mutableMapOf<String, EventChannel>()

    companion object {
        // Reads the shared registry and returns null for an unknown or freed id.
        fun getRender(renderId: String) = RendererRegistry.renderers[renderId]
    }

    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * The renderer is initialized and given this manager as delegate before it is registered, and
     * the new id is returned as the call result.
     */
    private val allocRenderHandler: (suspend (Any?) -> Any?) = { data ->
        val tag = parseOptionalString(data)
        val ts = Clock.now()
        val uid = UUID.randomUUID().toString()
        // Render id: timestamp, shortened uuid and the optional tag
        val renderId = ts.toString() + "_" + uid.padWith(6, "0") + (if (tag?.isNotEmpty() == true) "_" + tag else "")

        val renderer = RendererFactory.createRenderer(renderId)
        renderer.initialize()
        renderer.setDelegate(this)
        RendererRegistry.renderers[renderId] = renderer
        eventChannels[renderId] = EventChannel("nv_sdk_player_renders_mgr_${renderId}_event")
        renderId
    }
    /**
     * An unknown id is a no-op that returns null. The renderer is released before its registry
     * entry and event channel are dropped.
     */
    private val freeRenderHandler: (suspend (Any?) -> Any?) = { data ->
        val renderId = parseString(data)
        val render = RendererRegistry.renderers[renderId]
        render?.release()

        RendererRegistry.renderers.remove(renderId)
        eventChannels[renderId]?.close()
        eventChannels.remove(renderId)
        null
    }
    /**
     * Throws rather than returning null when the id is not registered.
     */
    private val getTextureIdHandler: (suspend (Any?) -> Any?) = { data ->
        val renderId = parseString(data)
        RendererRegistry.renderers[renderId]?.getTextureId() ?: error("Render of $renderId does not exist.")
    }

    @OptIn(DelicateCoroutinesApi::class)
    override fun onVideoSizeChanged(render: Renderer, width: Int, height: Int) {
        // The reference check drops callbacks from a renderer that was freed or replaced under the
        // same name.
        if (RendererRegistry.renderers[render.name] != render) {
            Logger.warning("[${render.name}] onVideoSizeChanged: renderer is removed!", tag = "RendererManager")
            return
        }
        val name = render.name
        val channel = eventChannels[name]
        if (channel != null) {
            // Encoding and sending run in a new coroutine, so this callback returns without
            // waiting for the send.
            GlobalScope.launch {
                val event = VideoSizeChangeEvent(name, width, height)
                val text = json.encodeToString(event)

                channel.send(text)
            }
        }
    }

    override fun registerHandlers() {
        mapOf(
            "allocRender" to allocRenderHandler,
            "freeRender" to freeRenderHandler,
            "getTextureIdFromRender" to getTextureIdHandler,
        ).forEach { (name, handler) -> mgrChannel.addMethodHandler(name, handler) }
    }

    @OptIn(DelicateCoroutinesApi::class)
    override fun unregisterHandlers() {
        listOf("allocRender", "freeRender", "getTextureIdFromRender")
            .forEach { mgrChannel.removeMethodHandler(it) }

        // Closes a copied snapshot of the channels on the IO dispatcher. The map entries
        // themselves are left in place.
        GlobalScope.launch(Dispatchers.IO) {
            eventChannels.values.toList().forEach { it.close() }
        }
    }
}
