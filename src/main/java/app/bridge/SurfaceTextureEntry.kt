/*
 * Pairs a texture entry id with the SurfaceTexture it holds.
 */
package app.bridge

import android.graphics.SurfaceTexture

class SurfaceTextureEntry(id: Long, val surfaceTexture: SurfaceTexture) : TextureEntry(id)
