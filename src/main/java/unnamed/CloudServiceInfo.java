/*
 * Immutable serializable description of a cloud service offer. The serializer builds it through a
 * constructor whose first argument is a bitmask of the properties present in the input. Absent
 * required properties cause a missing-field failure. Absent optional ones fall back to null, or to
 * an empty list for the two list properties. equals, hashCode and toString cover all fifteen
 * properties in declaration order.
 */
package unnamed;

import java.util.List;
import java.util.Map;

@Serializable3
public final class CloudServiceInfo {

    public static final CloudServiceInfoCompanion Companion = new CloudServiceInfoCompanion();
    /**
     * One slot per property in declaration order. Only slots 8, 9 and 14 (supportDevices, plans
     * and iapGroupId) hold serializers, each created lazily.
     */
    public static final KSerializerLike[] childSerializers;
    public final String key;
    public final String name;
    public final String cover;
    public final Integer trialDays;
    public final Integer minPrice;
    public final String summarize;
    public final String introductionPageUrl;
    public final String developerInfoUrl;
    public final List supportDevices;
    public final List plans;
    public final boolean isInAiSkillMarket;
    public final boolean needEventRecording;
    public final Integer version;
    public final int priority;
    public final Map iapGroupId;

    static {
        LazyMode mode = LazyMode.PUBLICATION;
        KSerializerLike[] arr = new KSerializerLike[]{
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                LazyFactory2.lazy(mode, new SerializerFactory(20)),
                LazyFactory2.lazy(mode, new SerializerFactory(21)),
                null,
                null,
                null,
                null,
                LazyFactory2.lazy(mode, new SerializerFactory(22))
        };
        childSerializers = arr;
    }

    /**
     * Bit n of seen marks property n in declaration order as present; for example, bit 2 (value 4)
     * is cover and bit 14 (value 16384) is iapGroupId.
     */
    public CloudServiceInfo(int seen, String key, String name, String cover, Integer trialDays, Integer minPrice, String summarize,
                            String introductionPageUrl, String developerInfoUrl, List supportDevices, List plans,
                            boolean isInAiSkillMarket, boolean needEventRecording, Integer version, int priority, Map iapGroupId) {
        // 11461 = 1 + 4 + 64 + 128 + 1024 + 2048 + 8192. These are the bits of the seven
        // properties assigned without a presence check: key, cover, introductionPageUrl,
        // developerInfoUrl, isInAiSkillMarket, needEventRecording and priority. If any of them is
        // missing, construction fails.
        if ((seen & 11461) != 11461) {
            SerializationUtils.throwMissingFieldException(seen, 11461, CloudServiceInfoSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.key = key;
        // For an optional property, an absent bit stores the default and ignores the argument
        // passed for it.
        if ((seen & 2) == 0) {
            this.name = null;
        } else {
            this.name = name;
        }
        this.cover = cover;
        if ((seen & 8) == 0) {
            this.trialDays = null;
        } else {
            this.trialDays = trialDays;
        }
        if ((seen & 16) == 0) {
            this.minPrice = null;
        } else {
            this.minPrice = minPrice;
        }
        if ((seen & 32) == 0) {
            this.summarize = null;
        } else {
            this.summarize = summarize;
        }
        this.introductionPageUrl = introductionPageUrl;
        this.developerInfoUrl = developerInfoUrl;
        // Both absent lists share the single EmptyList instance, so they are never null.
        EmptyList empty = EmptyList.INSTANCE;
        if ((seen & 256) == 0) {
            this.supportDevices = empty;
        } else {
            this.supportDevices = supportDevices;
        }
        if ((seen & 512) == 0) {
            this.plans = empty;
        } else {
            this.plans = plans;
        }
        this.isInAiSkillMarket = isInAiSkillMarket;
        this.needEventRecording = needEventRecording;
        if ((seen & 4096) == 0) {
            this.version = null;
        } else {
            this.version = version;
        }
        this.priority = priority;
        if ((seen & 16384) == 0) {
            this.iapGroupId = null;
        } else {
            this.iapGroupId = iapGroupId;
        }
    }

    @Override
    public boolean equals(Object other) {
        // Compares every property. An optional value that was absent and one that was given as
        // null both store null, so they compare equal.
        if (this == other) return true;
        if (!(other instanceof CloudServiceInfo)) return false;
        CloudServiceInfo that = (CloudServiceInfo) other;
        if (!ObjectUtils.areEqual(key, that.key)) return false;
        if (!ObjectUtils.areEqual(name, that.name)) return false;
        if (!ObjectUtils.areEqual(cover, that.cover)) return false;
        if (!ObjectUtils.areEqual(trialDays, that.trialDays)) return false;
        if (!ObjectUtils.areEqual(minPrice, that.minPrice)) return false;
        if (!ObjectUtils.areEqual(summarize, that.summarize)) return false;
        if (!ObjectUtils.areEqual(introductionPageUrl, that.introductionPageUrl)) return false;
        if (!ObjectUtils.areEqual(developerInfoUrl, that.developerInfoUrl)) return false;
        if (!ObjectUtils.areEqual(supportDevices, that.supportDevices)) return false;
        if (!ObjectUtils.areEqual(plans, that.plans)) return false;
        if (isInAiSkillMarket != that.isInAiSkillMarket) return false;
        if (needEventRecording != that.needEventRecording) return false;
        if (!ObjectUtils.areEqual(version, that.version)) return false;
        if (priority != that.priority) return false;
        return ObjectUtils.areEqual(this.iapGroupId, that.iapGroupId);
    }

    @Override
    public int hashCode() {
        // Folds each property in order as result = (result + h) * 31, with no multiply after the
        // last term. Optional nullable properties add 0 when null. key, cover, both URLs and both
        // lists are dereferenced directly and must be non-null.
        int result = key.hashCode() * 31;
        result = (result + (name == null ? 0 : name.hashCode())) * 31;
        result = (result + cover.hashCode()) * 31;
        result = (result + (trialDays == null ? 0 : trialDays.hashCode())) * 31;
        result = (result + (minPrice == null ? 0 : minPrice.hashCode())) * 31;
        result = (result + (summarize == null ? 0 : summarize.hashCode())) * 31;
        result = (result + introductionPageUrl.hashCode()) * 31;
        result = (result + developerInfoUrl.hashCode()) * 31;
        result = (result + supportDevices.hashCode()) * 31;
        result = (result + plans.hashCode()) * 31;
        result = (result + Boolean.hashCode(isInAiSkillMarket)) * 31;
        result = (result + Boolean.hashCode(needEventRecording)) * 31;
        result = (result + (version == null ? 0 : version.hashCode())) * 31;
        result = (result + Integer.hashCode(priority)) * 31;
        result += (iapGroupId == null ? 0 : iapGroupId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CloudServiceInfo(key=");
        sb.append(key);
        sb.append(", name=");
        sb.append(name);
        sb.append(", cover=");
        sb.append(cover);
        sb.append(", trialDays=");
        sb.append(trialDays);
        sb.append(", minPrice=");
        sb.append(minPrice);
        sb.append(", summarize=");
        sb.append(summarize);
        sb.append(", introductionPageUrl=");
        sb.append(introductionPageUrl);
        sb.append(", developerInfoUrl=");
        sb.append(developerInfoUrl);
        sb.append(", supportDevices=");
        sb.append(supportDevices);
        sb.append(", plans=");
        sb.append(plans);
        sb.append(", isInAiSkillMarket=");
        sb.append(isInAiSkillMarket);
        sb.append(", needEventRecording=");
        sb.append(needEventRecording);
        sb.append(", version=");
        sb.append(version);
        sb.append(", priority=");
        sb.append(priority);
        sb.append(", iapGroupId=");
        sb.append(iapGroupId);
        sb.append(")");
        return sb.toString();
    }
}
