/*
 * Value object that holds a stream-config request, the set of enabled stream ids and an optional
 * selected video stream id. equals, hashCode and toString cover all three fields.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class StreamingProtocolV2LiveConfigPlan {
    public final LayoutHolder streamConfigRequest;
    public final LinkedHashSet enabledStreamIds;
    public final Integer selectedVideoStreamId;

    public StreamingProtocolV2LiveConfigPlan(LayoutHolder streamConfigRequest, LinkedHashSet enabledStreamIds, Integer selectedVideoStreamId) {
        this.streamConfigRequest = streamConfigRequest;
        this.enabledStreamIds = enabledStreamIds;
        this.selectedVideoStreamId = selectedVideoStreamId;
    }

    /**
     * streamConfigRequest and enabledStreamIds must be non-null, because equals and hashCode call
     * methods on them. Set equality ignores insertion order, and selectedVideoStreamId may be null
     * on either side.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StreamingProtocolV2LiveConfigPlan)) return false;
        StreamingProtocolV2LiveConfigPlan that = (StreamingProtocolV2LiveConfigPlan) other;
        return streamConfigRequest.equals(that.streamConfigRequest) && enabledStreamIds.equals(that.enabledStreamIds) && ObjectUtils.equals(selectedVideoStreamId, that.selectedVideoStreamId);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with a null id contributing 0, so equal plans get equal
        // hashes.
        int result = streamConfigRequest.hashCode();
        result = result * 31 + enabledStreamIds.hashCode();
        result = result * 31 + (selectedVideoStreamId == null ? 0 : selectedVideoStreamId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StreamingProtocolV2LiveConfigPlan(");
        sb.append("streamConfigRequest=");
        sb.append(streamConfigRequest);
        sb.append(", ");
        sb.append("enabledStreamIds=");
        sb.append(enabledStreamIds);
        sb.append(", ");
        sb.append("selectedVideoStreamId=");
        sb.append(selectedVideoStreamId);
        sb.append(")");
        return sb.toString();
    }
}
