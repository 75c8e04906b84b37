/*
 * Writes AAC audio packets to a muxer track and, once per instance, fills the gap before the first
 * late packet with silent frames. The output track comes from the muxer on first success and is
 * cached in track. startPts marks that padding was already considered, so later calls only forward
 * packets through correctTimestamp.
 */
package unnamed;

import java.util.ArrayList;

public final class AudioSilencePadder {
    public final MixedMediaAdapter muxer;
    public Long startPts;
    public Track track;

    public AudioSilencePadder(MixedMediaAdapter muxer) {
        this.muxer = muxer;
    }

    public final void writeAudioFrame(AudioPacket audioFrame, Track track, Long referencePts) {
        long pts = audioFrame.pts;
        Track outputTrack = this.track;
        ArrayList silentFrames = null;
        MixedMediaAdapter muxer = this.muxer;
        // The muxer is asked again on each call until it returns a non-null track.
        if (outputTrack == null) {
            outputTrack = muxer.wrapAudioFrame(audioFrame);
            if (outputTrack != null) {
                this.track = outputTrack;
            }
        }
        // Only the argument is checked here; a cached output track does not stop the discard.
        if (track == null) {
            LogUtils.log("The audio frame " + pts + " will be discarded. Because there are no video frames yet.", 2, AudioSilencePadder.class);
            return;
        }
        // This runs once. startPts is set even when the sample rate has no silent frame or there
        // is no output track, so no later call pads.
        if (this.startPts == null && referencePts != null && pts > referencePts) {
            this.startPts = pts;
            int sampleRateIndex = ((AdtsFixedHeader) ((AdtsFrame) ListUtils.first(audioFrame.adtsFrames)).header.fixedHeader).sampleRateIndex;
            switch (SampleRateLookup.fromIndex(sampleRateIndex)) {
                case SAMPLE_RATE_16000:
                    silentFrames = MutableLists.of(QueryParams.PARAMS_16K);
                    break;
                case SAMPLE_RATE_8000:
                    silentFrames = MutableLists.of(QueryParams.PARAMS_8K);
                    break;
                default:
                    break;
            }
            if (silentFrames != null) {
                AdtsFrame adtsFrame = (AdtsFrame) ListUtils.first(silentFrames);
                if (adtsFrame != null) {
                    // Duration of one 1024-sample AAC frame in milliseconds.
                    long j = 1024000L / SampleRateLookup.fromIndex(sampleRateIndex).toSampleRate();
                    // Only whole frames are written. At 16000 Hz a frame lasts 64 ms, so a 200 ms
                    // gap gives 3 frames at referencePts +0, +64 and +128, and 8 ms stay unfilled.
                    long j2 = (pts - referencePts) / j;
                    if (outputTrack != null) {
                        for (long j3 = 0L; j3 < j2; j3 += 1L) {
                            long silentPts = referencePts + j * j3;
                            AudioPacket audioPacket = new AudioPacket(silentPts, ListFactory.wrap(adtsFrame));
                            DebugLog.log(2, "Write silent aac frame. PTS: " + silentPts, TypeNames.of(AudioSilencePadder.class).simpleName());
                            muxer.correctTimestamp(outputTrack, audioPacket);
                        }
                    }
                }
            }
        }
        if (outputTrack != null) {
            muxer.correctTimestamp(outputTrack, audioFrame);
        }
    }
}
