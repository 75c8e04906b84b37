/*
 * Carries the state of a suspended StreamSession.seek call; invokeSuspend stores the resumed
 * value, sets the sign bit of resultLabel while keeping its low bits, and calls seek again with
 * two nulls and this object.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ReceiverSuspendContinuation
  extends Continuation2
{
  public SeekRequest stateHolder;
  public MediaConnection keyHolder;
  public Object result;
  public int resultLabel;
  public final StreamSession owner;
  
  public ReceiverSuspendContinuation(StreamSession paramStreamSession, Continuation paramContinuation)
  {
    super(paramContinuation);
    owner = paramStreamSession;
  }
  
  @Override
  public final Object invokeSuspend(Object paramObject)
  {
    result = paramObject;
    int i = resultLabel;
    int j = -2147483648;
    i |= j;
    resultLabel = i;
    return owner.seek(null, null, this);
  }
}
