/*
 * Backs the bridge's entry store with Flutter's texture registry. create allocates a
 * SurfaceTexture entry, records it under a name, and returns its id and texture. remove releases
 * and forgets the entry of that name.
 */
package netview.plugin

import app.bridge.EntryStore
import app.bridge.SurfaceTextureEntry
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.view.TextureRegistry

class TextureManager(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) : EntryStore {
    val pluginBinding = flutterPluginBinding

    val textureEntries = mutableMapOf<String, TextureRegistry.SurfaceTextureEntry>()

    override fun remove(name: String) {
        // An unknown name makes both calls no-ops.
        textureEntries[name]?.release()
        textureEntries.remove(name)
    }

    override fun create(name: String): SurfaceTextureEntry {
        val entry = pluginBinding.textureRegistry.createSurfaceTexture()
        textureEntries[name] = entry
        return SurfaceTextureEntry(entry.id(), entry.surfaceTexture())
    }
}
