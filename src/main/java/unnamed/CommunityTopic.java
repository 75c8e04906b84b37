/*
 * Serializable value for a community topic: an id, a common name, an optional image URL, a status,
 * a weight and a list of localizations. Equality compares all six fields, and hashing mixes all
 * six with multiplier 31. The seen0 constructor is the deserialization path: it checks a presence
 * bitmask and fills defaults for the two optional fields.
 */
package unnamed;

import java.util.List;

@Serializable3
public final class CommunityTopic {
    public static final CommunityTopicCompanion Companion = new CommunityTopicCompanion();
    /**
     * The six slots follow field order, so only localizations, the sixth, has a child serializer,
     * and it is created lazily.
     */
    public static final KSerializerLike[] childSerializers = {null, null, null, null, null,
            LazyFactory2.create(LazyMode.PUBLICATION, new TopicLambdas(15))};
    public final List localizations;
    public final String status;
    public final String topicId;
    public final String commonName;
    public final String imageUrl;
    public final int weight;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CommunityTopic)) {
            return false;
        }
        CommunityTopic communityTopic = (CommunityTopic) other;
        if (!ObjectUtils.safeEquals(this.topicId, communityTopic.topicId) || !ObjectUtils.safeEquals(this.commonName, communityTopic.commonName) || !ObjectUtils.safeEquals(this.imageUrl, communityTopic.imageUrl) || !ObjectUtils.safeEquals(this.status, communityTopic.status) || this.weight != communityTopic.weight || !ObjectUtils.safeEquals(this.localizations, communityTopic.localizations)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // topicId.hashCode() is called directly, so topicId must be non-null; a null imageUrl
        // contributes 0 instead.
        int hashCode = this.topicId.hashCode();
        int partial = CaptureSessionUtils.mixStringHash(hashCode * 31, 31, this.commonName);
        String imageUrl = this.imageUrl;
        return this.localizations.hashCode() + Diagnostics.mixIntHash(this.weight, CaptureSessionUtils.mixStringHash((partial + (imageUrl == null ? 0 : imageUrl.hashCode())) * 31, 31, this.status), 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = CaptureSessionUtils.startToString("CommunityTopic(topicId=", this.topicId, ", commonName=", this.commonName, ", imageUrl=");
        CaptureSessionUtils.appendFields(builder, this.imageUrl, ", status=", this.status, ", weight=");
        builder.append(this.weight);
        builder.append(", localizations=");
        builder.append(this.localizations);
        builder.append(")");
        return builder.toString();
    }

    public CommunityTopic(int seen0, String topicId, String commonName, String imageUrl, String status, int weight, List localizations) {
        // 27 is bits 0, 1, 3 and 4, so topicId, commonName, status and weight are required. For
        // example, seen0 = 59 passes and keeps localizations (bit 32), while imageUrl (bit 4) is
        // absent and set to null.
        if (27 != (seen0 & 27)) {
            SerializationUtils.throwMissingFields(seen0, 27, CommunityTopicSerializer.INSTANCE.descriptor());
            // Ends the constructor here if throwMissingFields returns without throwing.
            throw null;
        }
        this.topicId = topicId;
        this.commonName = commonName;
        if ((seen0 & 4) == 0) {
            this.imageUrl = null;
        } else {
            this.imageUrl = imageUrl;
        }
        this.status = status;
        this.weight = weight;
        if ((seen0 & 32) == 0) {
            // When bit 32 is absent, localizations falls back to the shared ue4.g value.
            this.localizations = ue4.g;
        } else {
            this.localizations = localizations;
        }
    }
}
