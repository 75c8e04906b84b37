/*
 * Carries the state of a suspended DeviceBridge.sendCommand call. Only result, resultLabel and
 * owner are written in this class; the other public fields are not set here.
 */
package unnamed;

public final class ContinuationState
  extends Continuation2
{
  public String username;
  public String serialNumber;
  public String password;
  public DeviceCommand request;
  public Object result;
  public int resultLabel;
  public final DeviceBridge owner;
  
  public ContinuationState(DeviceBridge paramDeviceBridge, Continuation2 paramContinuation2)
  {
    super(paramContinuation2);
    owner = paramDeviceBridge;
  }
  
  @Override
  public final Object invokeSuspend(Object paramObject)
  {
    // ORing in the sign bit makes resultLabel negative and keeps its low bits, e.g. 1 becomes
    // 0x80000001, before sendCommand is called again with null and this object.
    result = paramObject;
    int i = resultLabel;
    int j = -2147483648;
    i |= j;
    resultLabel = i;
    return DeviceBridge.sendCommand(owner, null, this);
  }
}
