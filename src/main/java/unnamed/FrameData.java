/*
 * Value record for one frame: its presentation time, its pre-decode timestamp and its key-frame
 * flag. Equality covers those three fields, while hashCode and toString also include a fixed frame
 * size of 0 that is not stored.
 */
package unnamed;

public final class FrameData {
    public final long ptsMs;
    public final long beforeDecodeTime;
    public final boolean isKeyFrame;

    public FrameData(long ptsMs, long beforeDecodeTime, boolean isKeyFrame) {
        this.ptsMs = ptsMs;
        this.beforeDecodeTime = beforeDecodeTime;
        this.isKeyFrame = isKeyFrame;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Objects are equal only when all three stored fields match, so the constant frame
            // size has no effect on equality.
            return (obj instanceof FrameData) && this.ptsMs == ((FrameData) obj).ptsMs && this.beforeDecodeTime == ((FrameData) obj).beforeDecodeTime && this.isKeyFrame == ((FrameData) obj).isKeyFrame;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // the fixed frame size of 0 is hashed before the key-frame flag
        return ((((Long.hashCode(this.ptsMs) * 31) + Long.hashCode(this.beforeDecodeTime)) * 31 + 0) * 31) + Boolean.hashCode(this.isKeyFrame);
    }

    @Override
    public final String toString() {
        // Prints frameSize as 0, the same constant that is folded into hashCode.
        return "FrameData(ptsMs=" + this.ptsMs + ", beforeDecodeTime=" + this.beforeDecodeTime + ", frameSize=0, isKeyFrame=" + this.isKeyFrame + ")";
    }
}
