/*
 * Carries the state of a suspended ResultHandler.handle call; invokeSuspend stores the resumed
 * value, sets the sign bit of resultLabel while keeping its low bits, and calls handle again with
 * null and this object.
 */
package unnamed;

public final class ResultSuspendContinuation
  extends Continuation2
{
  public Object value;
  public Mutex handler;
  public Object result;
  public int resultLabel;
  public final ResultHandler owner;
  
  public ResultSuspendContinuation(ResultHandler paramResultHandler, Continuation2 paramContinuation2)
  {
    super(paramContinuation2);
    owner = paramResultHandler;
  }
  
  @Override
  public final Object invokeSuspend(Object paramObject)
  {
    result = paramObject;
    int i = resultLabel;
    int j = -2147483648;
    i |= j;
    resultLabel = i;
    return owner.handle(null, this);
  }
}
