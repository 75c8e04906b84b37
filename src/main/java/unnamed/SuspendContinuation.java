/*
 * Continuation for ChatApiClient.startAttachmentUpload. When resumed, it stores the result, flags
 * label, and calls startAttachmentUpload again with itself as the last argument.
 */
package unnamed;

public final class SuspendContinuation extends lv2 {
    public Object result;
    public int label;

    public final ChatApiClient this$0;

    public SuspendContinuation(ChatApiClient chatApiClient, lv2 continuation) {
        super(continuation);
        this.this$0 = chatApiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit, leaving the lower bits of label
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return this$0.startAttachmentUpload(null, null, null, this);
    }
}
