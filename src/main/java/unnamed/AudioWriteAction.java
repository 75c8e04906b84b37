/*
 * Writes one decoded PCM chunk to the audio output and advances the synchronizer's running
 * presentation time. invoke reads and changes shared AvSynchronizer fields in a fixed order. When
 * relay sync is active and no seek is pending, it first re-anchors the sync controller to the
 * chunk's pts and the output's position. It then writes the bytes under the output's lock if the
 * track matches the stream format. Last, it moves lastVideoPts forward by the chunk duration.
 */
package unnamed;

import android.media.AudioTrack;

import kotlin.Unit;

public final class AudioWriteAction implements KeyProvider {
    public final AvSynchronizer audioOutput;
    public final AudioChunk chunk;
    public final long pts;

    public AudioWriteAction(AvSynchronizer audioOutput, AudioChunk chunk, long pts) {
        this.audioOutput = audioOutput;
        this.chunk = chunk;
        this.pts = pts;
    }

    /**
     * Returns Unit in every case; a non-positive sample rate skips the re-anchor, the write and
     * the time update alike.
     */
    @Override
    public final Object invoke() {
        AvSynchronizer audioOutFull = audioOutput;
        if(audioOutFull.sampleRate <= 0) {
            return Unit.INSTANCE;
        }

        // Re-anchors the controller: the chunk pts becomes the anchor position, and the output's
        // current position, or null with no output, becomes the anchor media time; stall tracking
        // is cleared. Setting audioSeekPending stops later chunks from re-anchoring while it stays
        // true.
        if(audioOutFull.syncMode == PtsMode.RelayV2Pts && !audioOutFull.audioSeekPending) {
            GestureTracker syncController = audioOutFull.syncController;
            long fromMediaTime = chunk.pts;
            Long fromNanoTime;
            AudioOutput audioOutput2 = audioOutFull.audioOutput;
            if(audioOutput2 != null) {
                fromNanoTime = audioOutput2.position();
            } else {
                fromNanoTime = null;
            }
            int rate = audioOutFull.sampleRate;
            syncController.anchorPosition = fromMediaTime;
            syncController.anchorMediaTime = fromNanoTime;
            syncController.rate = rate;
            syncController.lastEstimate = fromMediaTime;
            PageLabelSupplier invoke = syncController.clock;
            syncController.lastClock = (Long)invoke.invoke();
            syncController.stallStartClock = null;
            syncController.stallStartPosition = null;
            syncController.stalled = false;
            invoke.invoke();
            audioOutFull.audioSeekPending = true;
        }
        AudioOutput audioOutput3 = audioOutFull.audioOutput;
        if(audioOutput3 != null) {
            long playbackPts = Math.max(pts, audioOutFull.lastVideoPts);
            AudioChunk audioChunk = chunk;
            byte[] pcm = audioChunk.data;
            int sourceSampleRate = audioOutFull.sampleRate;
            int channelCount = audioOutFull.channels;
            int byteCount = pcm.length;
            AudioEncoding.PCM_S16LE.getClass();
            MediaType2.AUDIO.getClass();
            // The track is checked and written under the output's lock. A chunk is dropped when no
            // track exists, or when its sample rate or channel count differs from the track's.
            synchronized(audioOutput3.lock) {
                AudioTrack audioTrack = (AudioTrack)audioOutput3.track;
                if(audioTrack == null) {
                } else if(sourceSampleRate == audioOutput3.sampleRate && channelCount == audioOutput3.channels){
                    // 3 is AudioTrack.PLAYSTATE_PLAYING, so a paused or stopped track is started
                    // before the whole PCM array is written.
                    if(audioTrack.getPlayState() != 3){
                        LazyTag lazyTag = (LazyTag) audioOutput3.label;
                        String str = (String)lazyTag.getValue() + " play audio track";
                        LogHelper.info(LogHelper.VERBOSE_INSTANCE, str, null, 6);
                        audioTrack.play();
                    }
                    audioTrack.write(pcm, 0, pcm.length);
                }
            }
        }
        AvSynchronizer audioOutFull2 = audioOutFull;
        // Runs even when nothing was written: with pts 1000, lastVideoPts 1200 and duration 20,
        // lastVideoPts becomes 1220.
        audioOutFull2.lastVideoPts = Math.max(pts, audioOutFull2.lastVideoPts) + chunk.duration;
        return Unit.INSTANCE;
    }
}
