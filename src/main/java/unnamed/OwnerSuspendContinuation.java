/*
 * Continuation frame for SdkNetworkClient.handleSuspend that keeps its locals across suspensions.
 * On resume it stores the result, sets the sign bit of label and re-enters handleSuspend with
 * itself.
 */
package unnamed;

public final class OwnerSuspendContinuation extends Continuation2 {
    public DeviceDetails lastRequest;
    public CameraEvent serviceState;
    public Object result;
    public int label;
    public final SdkNetworkClient client;

    public OwnerSuspendContinuation(SdkNetworkClient sdkNetworkClient, Continuation2 continuation) {
        super(continuation);
        this.client = sdkNetworkClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.client.handleSuspend(null, this);
    }
}
