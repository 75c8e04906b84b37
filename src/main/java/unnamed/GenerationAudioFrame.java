/*
 * Immutable pair of an AudioChunk and a generation number, with value equality over both fields,
 * so equal frames from different generations never compare equal.
 */
package unnamed;

public final class GenerationAudioFrame {
    public final AudioChunk frame;
    public final long generation;

    public GenerationAudioFrame(AudioChunk frame, long generation) {
        this.frame = frame;
        this.generation = generation;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GenerationAudioFrame)) {
            return false;
        }
        GenerationAudioFrame generationAudioFrame = (GenerationAudioFrame) other;
        if (!mn6.b(this.frame, generationAudioFrame.frame)) {
            return false;
        }
        return this.generation == generationAudioFrame.generation;
    }

    @Override
    public final int hashCode() {
        // frame must be non-null here; for example, frame hash 2 and generation 5 give 2*31 +
        // Long.hashCode(5) = 62 + 5 = 67.
        int frameHash = this.frame.hashCode() * 31;
        return Long.hashCode(this.generation) + frameHash;
    }

    @Override
    public final String toString() {
        return "GenerationAudioFrame(frame=" + this.frame + ", generation=" + this.generation + ")";
    }
}
