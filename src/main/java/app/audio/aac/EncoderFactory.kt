/*
 * Single creation point that maps an id to an AacEngine.
 */
package app.audio.aac

import app.codec.CodecEngine
import media.aac.AacEngine

internal object EncoderFactory {

    fun create(id: String): CodecEngine {
        return AacEngine(id)
    }
}
