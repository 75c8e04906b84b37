/*
 * Immutable description of a recorded event whose nineteen fields are all nullable, so any subset
 * may be absent. Values come either as all nulls through the no-argument constructor or through
 * the bitmask constructor, where each bit decides whether its matching argument is kept and a
 * clear bit yields null. Equality, hashing and the text form all cover the same nineteen fields.
 * The static childSerializers table supplies lazily built serializers for the two Map fields.
 */
package unnamed;

import java.util.Map;

@Serializable
public final class RawEventDescription {

    public final String alarmID;

    /**
     * A separate field from alarmID; the two names differ only in letter case and are stored,
     * compared and hashed independently.
     */
    public final String alarmId;

    public final Integer content;

    /**
     * Raw Map with no type arguments; equality compares its entries by content.
     */
    public final Map aiLabels;

    public final Map reasoningIds;

    public final String recordUrl;

    public final Integer period;

    public final Boolean answered;

    public final Integer expireDays;

    public final Long msgEndTime;

    public final Long msgStartTime;

    public final String audioFileKey;

    public final String bucket;

    public final String visitorName;

    public final String videoFileKey;

    public final String recordDir;

    public final String aiRecordDir;

    public final String callTargetName;

    public final String imageDir;

    public static final RawEventDescriptionCompanion Companion = new RawEventDescriptionCompanion();
    /**
     * One slot per field in constructor-parameter order; a null slot means no lazily built
     * serializer is kept for that field.
     */
    public static final Lazy[] childSerializers;

    /**
     * Every field ends up null, the same result as the bitmask constructor called with bitmask 0.
     */
    public RawEventDescription() {
        this.alarmID = null;
        this.alarmId = null;
        this.content = null;
        this.aiLabels = null;
        this.reasoningIds = null;
        this.recordUrl = null;
        this.period = null;
        this.answered = null;
        this.expireDays = null;
        this.bucket = null;
        this.audioFileKey = null;
        this.videoFileKey = null;
        this.recordDir = null;
        this.aiRecordDir = null;
        this.msgStartTime = null;
        this.msgEndTime = null;
        this.visitorName = null;
        this.callTargetName = null;
        this.imageDir = null;
    }

    /**
     * Bit n keeps the n-th value argument, counting alarmID as bit 0 and imageDir as bit 18
     * (262144); a clear bit stores null even when the argument is non-null. Example: bitmask 5
     * (bits 0 and 2) keeps alarmID and content and nulls the other seventeen.
     */
    public RawEventDescription(
            int bitmask,
            String alarmID,
            String alarmId,
            Integer content,
            Map aiLabels,
            Map reasoningIds,
            String recordUrl,
            Integer period,
            Boolean answered,
            Integer expireDays,
            String bucket,
            String audioFileKey,
            String videoFileKey,
            String recordDir,
            String aiRecordDir,
            Long msgStartTime,
            Long msgEndTime,
            String visitorName,
            String callTargetName,
            String imageDir) {
        // Bit 0 (value 1) guards alarmID; each later check doubles the mask.
        if ((bitmask & 1) == 0) {
            this.alarmID = null;
        } else {
            this.alarmID = alarmID;
        }
        if ((bitmask & 2) == 0) {
            this.alarmId = null;
        } else {
            this.alarmId = alarmId;
        }
        if ((bitmask & 4) == 0) {
            this.content = null;
        } else {
            this.content = content;
        }
        if ((bitmask & 8) == 0) {
            this.aiLabels = null;
        } else {
            this.aiLabels = aiLabels;
        }
        if ((bitmask & 16) == 0) {
            this.reasoningIds = null;
        } else {
            this.reasoningIds = reasoningIds;
        }
        if ((bitmask & 32) == 0) {
            this.recordUrl = null;
        } else {
            this.recordUrl = recordUrl;
        }
        if ((bitmask & 64) == 0) {
            this.period = null;
        } else {
            this.period = period;
        }
        if ((bitmask & 128) == 0) {
            this.answered = null;
        } else {
            this.answered = answered;
        }
        if ((bitmask & 256) == 0) {
            this.expireDays = null;
        } else {
            this.expireDays = expireDays;
        }
        // From here the bits follow parameter order, not field declaration order: bucket takes bit
        // 9 although it is declared after audioFileKey, and msgStartTime takes bit 14, below
        // msgEndTime at bit 15.
        if ((bitmask & 512) == 0) {
            this.bucket = null;
        } else {
            this.bucket = bucket;
        }
        if ((bitmask & 1024) == 0) {
            this.audioFileKey = null;
        } else {
            this.audioFileKey = audioFileKey;
        }
        if ((bitmask & 2048) == 0) {
            this.videoFileKey = null;
        } else {
            this.videoFileKey = videoFileKey;
        }
        if ((bitmask & 4096) == 0) {
            this.recordDir = null;
        } else {
            this.recordDir = recordDir;
        }
        if ((bitmask & 8192) == 0) {
            this.aiRecordDir = null;
        } else {
            this.aiRecordDir = aiRecordDir;
        }
        if ((bitmask & 16384) == 0) {
            this.msgStartTime = null;
        } else {
            this.msgStartTime = msgStartTime;
        }
        if ((bitmask & 32768) == 0) {
            this.msgEndTime = null;
        } else {
            this.msgEndTime = msgEndTime;
        }
        // The constant is written first here, but this is the same bit test as the others: bit 16
        // for visitorName.
        if ((65536 & bitmask) == 0) {
            this.visitorName = null;
        } else {
            this.visitorName = visitorName;
        }
        if ((131072 & bitmask) == 0) {
            this.callTargetName = null;
        } else {
            this.callTargetName = callTargetName;
        }
        if ((bitmask & 262144) == 0) {
            this.imageDir = null;
        } else {
            this.imageDir = imageDir;
        }
    }

    /**
     * Builds a base-31 polynomial over the fields in parameter order, counting null as 0 and
     * letting int overflow wrap. With only alarmID set the result is alarmID.hashCode() times 31
     * to the 18th power; with only imageDir set it is imageDir.hashCode() itself.
     */
    @Override
    public final int hashCode() {
        String alarmID = this.alarmID;
        int hc = (alarmID == null ? 0 : alarmID.hashCode()) * 31;
        String alarmId = this.alarmId;
        hc = (hc + (alarmId == null ? 0 : alarmId.hashCode())) * 31;
        Integer content = this.content;
        hc = (hc + (content == null ? 0 : content.hashCode())) * 31;
        Map aiLabels = this.aiLabels;
        hc = (hc + (aiLabels == null ? 0 : aiLabels.hashCode())) * 31;
        Map reasoningIds = this.reasoningIds;
        hc = (hc + (reasoningIds == null ? 0 : reasoningIds.hashCode())) * 31;
        String recordUrl = this.recordUrl;
        hc = (hc + (recordUrl == null ? 0 : recordUrl.hashCode())) * 31;
        Integer period = this.period;
        hc = (hc + (period == null ? 0 : period.hashCode())) * 31;
        Boolean answered = this.answered;
        hc = (hc + (answered == null ? 0 : answered.hashCode())) * 31;
        Integer expireDays = this.expireDays;
        hc = (hc + (expireDays == null ? 0 : expireDays.hashCode())) * 31;
        String bucket = this.bucket;
        hc = (hc + (bucket == null ? 0 : bucket.hashCode())) * 31;
        String audioFileKey = this.audioFileKey;
        hc = (hc + (audioFileKey == null ? 0 : audioFileKey.hashCode())) * 31;
        String videoFileKey = this.videoFileKey;
        hc = (hc + (videoFileKey == null ? 0 : videoFileKey.hashCode())) * 31;
        String recordDir = this.recordDir;
        hc = (hc + (recordDir == null ? 0 : recordDir.hashCode())) * 31;
        String aiRecordDir = this.aiRecordDir;
        hc = (hc + (aiRecordDir == null ? 0 : aiRecordDir.hashCode())) * 31;
        Long msgStartTime = this.msgStartTime;
        hc = (hc + (msgStartTime == null ? 0 : msgStartTime.hashCode())) * 31;
        Long msgEndTime = this.msgEndTime;
        hc = (hc + (msgEndTime == null ? 0 : msgEndTime.hashCode())) * 31;
        String visitorName = this.visitorName;
        hc = (hc + (visitorName == null ? 0 : visitorName.hashCode())) * 31;
        String callTargetName = this.callTargetName;
        hc = (hc + (callTargetName == null ? 0 : callTargetName.hashCode())) * 31;
        String imageDir = this.imageDir;
        // The last field is added without a further multiply by 31.
        hc = hc + (imageDir != null ? imageDir.hashCode() : 0);
        return hc;
    }

    /**
     * Compares the same nineteen fields that hashCode uses and returns false at the first
     * mismatch, so equal objects always hash alike.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RawEventDescription)) {
            return false;
        }
        RawEventDescription other = (RawEventDescription) obj;
        // Intrinsics.areEqual treats two nulls as equal and a null against a non-null as unequal,
        // so a field absent on both sides counts as a match.
        if (!Intrinsics.areEqual(this.alarmID, other.alarmID)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.alarmId, other.alarmId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.content, other.content)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.aiLabels, other.aiLabels)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reasoningIds, other.reasoningIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.recordUrl, other.recordUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.period, other.period)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.answered, other.answered)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.expireDays, other.expireDays)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bucket, other.bucket)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.audioFileKey, other.audioFileKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videoFileKey, other.videoFileKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.recordDir, other.recordDir)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.aiRecordDir, other.aiRecordDir)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.msgStartTime, other.msgStartTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.msgEndTime, other.msgEndTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.visitorName, other.visitorName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.callTargetName, other.callTargetName)) {
            return false;
        }
        return Intrinsics.areEqual(this.imageDir, other.imageDir);
    }

    /**
     * Lists every field by name in parameter order, printing null for absent ones.
     */
    @Override
    public final String toString() {
        return "RawEventDescription(alarmID=" + this.alarmID + ", alarmId=" + this.alarmId + ", content=" + this.content + ", aiLabels=" + this.aiLabels + ", reasoningIds=" + this.reasoningIds + ", recordUrl=" + this.recordUrl + ", period=" + this.period + ", answered=" + this.answered + ", expireDays=" + this.expireDays +
                ", bucket=" + this.bucket + ", audioFileKey=" + this.audioFileKey + ", videoFileKey=" + this.videoFileKey + ", recordDir=" + this.recordDir + ", aiRecordDir=" + this.aiRecordDir +
                ", msgStartTime=" + this.msgStartTime + ", msgEndTime=" + this.msgEndTime + ", visitorName=" + this.visitorName + ", callTargetName=" + this.callTargetName + ", imageDir=" + this.imageDir + ")";
    }
    static {
        // PUBLICATION lets several threads run an initializer at once but publishes only the first
        // value returned.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        // Nineteen entries, one per field; only indices 3 and 4, the aiLabels and reasoningIds
        // positions, hold lazy serializers, each made by SerializerInitializer with that same
        // index.
        childSerializers = new Lazy[]{
                null, null, null,
                LazyKt.lazy(mode, new SerializerInitializer(3)),
                LazyKt.lazy(mode, new SerializerInitializer(4)),

                null, null, null, null, null, null, null, null, null, null, null, null, null, null
        };
    }
}
