/*
 * Returns a new AudioRecorder for the id, typed as AudioSource2.
 */
package app.audio2

object AudioRecorderFactory {
    fun createRecorder(id: String): AudioSource2 {
        return AudioRecorder(id)
    }
}
