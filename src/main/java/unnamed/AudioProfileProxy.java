/*
 * Immutable value holder for an audio profile's codec, media type, bitrate, sample rate, channel
 * count and profile; equality, hashing and the text form all cover the same six fields.
 */
package unnamed;

public final class AudioProfileProxy {
    public final int codec;
    public final String mediaType;
    public final int bitrate;
    public final int sampleRate;
    public final int channels;
    public final int profile;

    public AudioProfileProxy(int codec, int bitrate, int sampleRate, int channels, int profile, String mediaType) {
        this.codec = codec;
        // Rejecting null here lets equals and hashCode call mediaType methods without null checks.
        if (mediaType == null) {
            MissingValueErrors.raise("Null mediaType");
            throw null;
        }
        this.mediaType = mediaType;
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.profile = profile;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof AudioProfileProxy) {
            AudioProfileProxy other = (AudioProfileProxy) obj;
            return this.codec == other.codec && this.mediaType.equals(other.mediaType) && this.bitrate == other.bitrate && this.sampleRate == other.sampleRate && this.channels == other.channels && this.profile == other.profile;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds each field in turn by XOR and then multiply by 1000003, letting int overflow wrap;
        // the last field is XORed with no final multiply. Equal objects give equal hashes because
        // equals compares the same six fields.
        return ((((((((((this.codec ^ 1000003) * 1000003) ^ this.mediaType.hashCode()) * 1000003) ^ this.bitrate) * 1000003) ^ this.sampleRate) * 1000003) ^ this.channels) * 1000003) ^ this.profile;
    }

    @Override
    public final String toString() {
        return "AudioProfileProxy{codec=" + this.codec + ", mediaType=" + this.mediaType + ", bitrate=" + this.bitrate + ", sampleRate=" + this.sampleRate + ", channels=" + this.channels + ", profile=" + this.profile + "}";
    }
}
