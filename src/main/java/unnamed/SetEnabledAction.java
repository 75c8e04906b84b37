/*
 * Coroutine body that applies one recording on/off setting. invoke builds a fresh copy that
 * carries the same enabled flag and the caller's continuation, then runs it, and that run passes
 * the flag to AudioRoutingController.instance.
 */
package unnamed;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class SetEnabledAction extends LambdaBase implements Function2 {
  public final boolean enabled;

  public SetEnabledAction(boolean enabled, Continuation completion) {
    super(2, completion);
    this.enabled = enabled;
  }

  @Override
  public final Continuation create(Object p1, Continuation p2) {
    return new SetEnabledAction(enabled, p2);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    CoroutineScopeHolder scope = (CoroutineScopeHolder)p1;
    return ((SetEnabledAction)this.create(scope, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
    ResultKt.throwOnFailure(result);

    AudioRoutingController.instance.setRecordingEnabled(this.enabled);
    return Unit.INSTANCE;
  }
}
