/*
 * Serializable holder of a single required AudioFeature, with equality decided by audio, a hash
 * taken from audio.value and a readable toString.
 */
package unnamed;

@mka
public final class MeetingFeatures {

    public static final MeetingFeaturesSerializerHolder Companion = new MeetingFeaturesSerializerHolder();
    public final AudioFeature audio;

    public MeetingFeatures(int i, AudioFeature audio) {
        // Field 0 ("audio") is required when deserializing
        if (1 != (i & 1)) {
            // For example i=1 or i=3 has bit 0 set and proceeds, while i=0 or i=2 reaches wxd.d,
            // and throw null ensures construction never completes on this path.
            wxd.d(i, 1, MeetingFeaturesSerializer.INSTANCE.d());
            throw null;
        }
        this.audio = audio;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MeetingFeatures)) {
            return false;
        }
        MeetingFeatures other = (MeetingFeatures) obj;
        if (!mn6.b(this.audio, other.audio)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.audio.value.hashCode();
    }

    @Override
    public final String toString() {
        return "MeetingFeatures(audio=" + this.audio + ")";
    }
}
