/*
 * Continuation state for a suspended IotDeviceClient.formatExternalStorage call, holding the
 * label, fields for a device, a connection and a saved time, and the last resumed result.
 */
package unnamed;

public final class SuspendStateMachine5 extends Continuation2 {
    public int label;
    public DeviceInfo device;
    public ConnectionHandle connection;
    public long savedMillis;
    public Object result;
    public final IotDeviceClient outer;

    public SuspendStateMachine5(final IotDeviceClient outer, final Continuation2 continuation) {
        super(continuation);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit of label is set before formatExternalStorage is re-entered with this object
        // as its continuation.
        this.label |= Integer.MIN_VALUE;
        return this.outer.formatExternalStorage(0L, this);
    }
}
