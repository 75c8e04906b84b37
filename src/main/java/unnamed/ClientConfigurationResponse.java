/*
 * Mutable, serializable holder for eight client configuration sections, with value equality, a
 * matching hash and a readable string form. Any field may be null, and hashCode and toString both
 * handle that. An instance from the no-argument constructor starts with all eight fields null.
 */
package unnamed;

@Serializable3
public final class ClientConfigurationResponse {
    /**
     * All eight fields are public and mutable, so an instance used as a hash key must not be
     * changed while it is stored.
     */
    public FileMaxTime fileMaxTime;
    public VoiceCharacters voiceCharacters;
    public ScreenAd screenAD;
    public MotionCallPrice motionCallPrice;
    public DeviceNameInfo deviceNameInfo;
    public ClientConfigurationLogBucket logBucket;
    public TagsOnTab tagsOnTab;
    public TagsOnSearch tagsOnSearch;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClientConfigurationResponse)) {
            return false;
        }
        ClientConfigurationResponse otherResp = (ClientConfigurationResponse) other;
        // Fields are compared in declaration order through ObjectUtils.areEqual, and the first
        // mismatch returns false. A field added to the class must be added here and in hashCode
        // together.
        if (!ObjectUtils.areEqual(this.fileMaxTime, otherResp.fileMaxTime)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.voiceCharacters, otherResp.voiceCharacters)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.screenAD, otherResp.screenAD)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.motionCallPrice, otherResp.motionCallPrice)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.deviceNameInfo, otherResp.deviceNameInfo)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.logBucket, otherResp.logBucket)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.tagsOnTab, otherResp.tagsOnTab)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.tagsOnSearch, otherResp.tagsOnSearch)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the eight fields in declaration order with multiplier 31, counting null as 0. If
        // all fields are null, the result is 0. If only deviceNameInfo is set, with hash 1, three
        // more multiplications follow, so the result is 31 cubed, 29791.
        FileMaxTime localMaxTime = this.fileMaxTime;
        int n = localMaxTime == null ? 0 : localMaxTime.hashCode();
        int n2 = n * 31;
        VoiceCharacters localVoice = this.voiceCharacters;
        n = n2 + (localVoice == null ? 0 : localVoice.hashCode());
        n2 = n * 31;
        ScreenAd localScreenAd = this.screenAD;
        n = n2 + (localScreenAd == null ? 0 : localScreenAd.hashCode());
        n2 = n * 31;
        MotionCallPrice localPrice = this.motionCallPrice;
        n = n2 + (localPrice == null ? 0 : localPrice.hashCode());
        n2 = n * 31;
        DeviceNameInfo localDeviceName = this.deviceNameInfo;
        n = n2 + (localDeviceName == null ? 0 : localDeviceName.hashCode());
        n2 = n * 31;
        ClientConfigurationLogBucket localLog = this.logBucket;
        n = n2 + (localLog == null ? 0 : localLog.hashCode());
        n2 = n * 31;
        TagsOnTab localTagsTab = this.tagsOnTab;
        n = n2 + (localTagsTab == null ? 0 : localTagsTab.hashCode());
        n2 = n * 31;
        TagsOnSearch localTagsSearch = this.tagsOnSearch;
        return n2 + (localTagsSearch != null ? localTagsSearch.hashCode() : 0);
    }

    @Override
    public final String toString() {
        FileMaxTime localMaxTime = this.fileMaxTime;
        VoiceCharacters localVoice = this.voiceCharacters;
        ScreenAd localScreenAd = this.screenAD;
        MotionCallPrice localPrice = this.motionCallPrice;
        DeviceNameInfo localDeviceName = this.deviceNameInfo;
        ClientConfigurationLogBucket localLog = this.logBucket;
        TagsOnTab localTagsTab = this.tagsOnTab;
        TagsOnSearch localTagsSearch = this.tagsOnSearch;
        // The text starts with GetClientConfigurationResponse, not the class name, so log searches
        // must use that prefix. Null sections print as null.
        return "GetClientConfigurationResponse(fileMaxTime=" + localMaxTime + ", voiceCharacters=" +
                localVoice + ", screenAD=" + localScreenAd + ", motionCallPrice=" + localPrice +
                ", deviceNameInfo=" + localDeviceName + ", logBucket=" + localLog +
                ", tagsOnTab=" + localTagsTab + ", tagsOnSearch=" + localTagsSearch + ")";
    }


    /**
     * Leaves every section null until a caller assigns it.
     */
    public ClientConfigurationResponse() {
    }

    public static final ClientConfigurationResponseCompanion Companion = new ClientConfigurationResponseCompanion();
}
