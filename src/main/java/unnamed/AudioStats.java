/*
 * Immutable record of a state code, an amplitude, a byte count and an optional Throwable cause.
 * equals and hashCode are value-based over all four fields, so two instances built from equal
 * inputs compare equal and hash alike; toString lists every field by name.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public final class AudioStats {
    public final int audioState;
    public final double audioAmplitudeInternal;
    public final long audioBytesRecorded;
    public final Throwable errorCause;

    static {
        Collections.unmodifiableSet(
                new HashSet<>(
                        Arrays.asList(2, 3, 4)
                )
        );
    }


    public AudioStats(
            int audioState,
            double audioAmplitudeInternal,
            long audioBytesRecorded,
            Throwable errorCause
    ) {
        this.audioState = audioState;
        this.audioAmplitudeInternal = audioAmplitudeInternal;
        this.audioBytesRecorded = audioBytesRecorded;
        this.errorCause = errorCause;

    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof AudioStats) {
            AudioStats that = (AudioStats) o;
            // doubleToLongBits makes NaN equal to NaN and keeps 0.0 distinct from -0.0, matching
            // hashCode. A null errorCause equals only another null; otherwise Throwable.equals is
            // used.
            return (this.audioState == that.audioState)
                    && (Double.doubleToLongBits(this.audioAmplitudeInternal) == Double.doubleToLongBits(that.audioAmplitudeInternal))
                    && (this.audioBytesRecorded == that.audioBytesRecorded)
                    && ((this.errorCause == null) ? (that.errorCause == null) : this.errorCause.equals(that.errorCause));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is mixed in by multiplying by 1000003 and then xoring in the field's hash.
        // Long values are folded as high half xor low half, and the compound assignment narrows
        // the result to int.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.audioState;
        h$ *= 1000003;
        h$ ^= (Double.doubleToLongBits(this.audioAmplitudeInternal) >>> 32) ^ Double.doubleToLongBits(this.audioAmplitudeInternal);
        h$ *= 1000003;
        h$ ^= (this.audioBytesRecorded >>> 32) ^ this.audioBytesRecorded;

        h$ *= 1000003;
        h$ ^= (errorCause == null) ? 0 : errorCause.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "AudioStats{"
                + "audioState=" + audioState + ", "
                + "audioAmplitudeInternal=" + audioAmplitudeInternal + ", "
                + "audioBytesRecorded=" + audioBytesRecorded + ", "
                + "errorCause=" + errorCause
                + "}";
    }
}
