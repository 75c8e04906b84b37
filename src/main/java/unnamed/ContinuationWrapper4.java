/*
 * Continuation for the owner's suspending queryDeviceBindCodeByte: on resumption it saves the
 * incoming result, sets the top bit of flags, and calls back into that method with itself as the
 * last argument.
 */
package unnamed;

public final class ContinuationWrapper4 extends lv2 {
    public int flags;
    public final DeviceRequests owner;
    public Object result;
    public int count;
    public int offset;

    public ContinuationWrapper4(DeviceRequests owner, lv2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.owner.queryDeviceBindCodeByte(null, null, null, 0, 0, null, null, this);
    }
}
