package unnamed

import kotlin.concurrent.withLock
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Audio loop. Polls the audio queue at ~5ms intervals via [delay]
 * so it never blocks a dispatcher.
 *
 * Once the buffered duration exceeds 500ms, frames are fed through SoundTouch
 * to speed playback up; when it drops below 20ms, SoundTouch is flushed,
 * drained and cleared and frames are queued directly again.
 */
suspend fun AvSynchronizer.runAudioLoop() {
    while (coroutineContext.isActive) {
        // Frames stay queued until a positive sample rate is set.
        if (sampleRate <= 0) {
            delay(5L)
            continue
        }
        val buffered = bufferedDuration
        // Speed-up starts above 500ms and stops only below 20ms, so the mode does not flip with
        // every frame.
        if (buffered > 500L && !resetPending) {
            LogHelper.debug(2, tag + " start audio speed up", "AVSynchronizer")
            resetPending = true
        } else if (buffered < 20L && resetPending) {
            LogHelper.debug(2, tag + " stop audio speed up", "AVSynchronizer")
            resetPending = false
            // Flush pushes out SoundTouch's remaining samples, drain hands them on, then clear
            // drops its state before direct queueing resumes.
            soundTouch?.let { SoundTouchHandle.jni.flush(it.handle) }
            drainSoundTouch()
            soundTouch?.let { SoundTouchHandle.jni.clear(it.handle) }
            // Lets the next speed-up capture a fresh starting PTS.
            audioPts = null
        }
        val head = audioLock.withLock {
            if (!audioQueue.isEmpty()) audioQueue.items.removeFirst() else null
        }
        if (head != null) {
            audioLock.withLock {
                // Frames from an outdated generation are dropped unplayed.
                if (!audioClock.isCurrent(head.generation)) return@withLock
                val pcm = head.frame as PcmFrame
                if (resetPending) {
                    // SoundTouch path: capture the first PTS, feed the samples and drain.
                    if (audioPts == null) audioPts = pcm.pts
                    // Sample count is data.size / 2; a size of 3840 passes 1920.
                    soundTouch?.let { SoundTouchHandle.jni.putSamples(it.handle, pcm.data, pcm.data.size / 2) }
                    drainSoundTouch()
                } else {
                    enqueueAudio(pcm.pts, pcm.data)
                }
            }
        } else {
            delay(5L)
        }
    }
}

/**
 * Hands queued frames to the active codec, but only while the frame's generation
 * is current and still matches the codec's recorded state.
 */
suspend fun AvSynchronizer.runVideoLoop() {
    while (coroutineContext.isActive) {
        val packet = audioLock.withLock {
            if (!eventQueue.isEmpty()) eventQueue.items.removeFirst() else null
        }
        if (packet != null) {
            val gen = packet.generation
            val dec = audioLock.withLock {
                // A packet whose generation or codec no longer matches the PTS state is discarded.
                audioCodec?.takeIf {
                    audioClock.isCurrent(gen) &&
                        audioPtsState.primary === it && audioPtsState.secondary == gen
                }
            }
            // Runs outside audioLock, so the audio loop can take the lock meanwhile.
            dec?.let { it.engine.processFrame(packet.frame) }
        } else {
            delay(5L)
        }
    }
}
