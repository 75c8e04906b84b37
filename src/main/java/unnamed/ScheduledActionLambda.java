/*
 * Suspend lambda whose behaviour is picked by variant. With 0 it passes value to the onTimeout of
 * the PlaybackHost's delegate, if one is set; with any other value it passes value to the
 * ConnectionSession's onTimestamp. invoke builds a fresh copy through create and runs its body at
 * once with Unit, and neither body suspends.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ScheduledActionLambda extends LambdaBase implements Function2 {
    // 0: notifies a PlaybackHost listener, otherwise forwards to a ConnectionSession.
    public final int variant;
    public final Object target;
    public final long value;

    public ScheduledActionLambda(Object target, long value, Continuation continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Continuation create(Object input, Continuation continuation) {
        // Every variant other than 0 becomes 1 in the copy. target is cast to the type its variant
        // expects, so a mismatched target throws ClassCastException.
        switch (this.variant) {
            case 0:
                return new ScheduledActionLambda((PlaybackHost) this.target, this.value, continuation, 0);
            default:
                return new ScheduledActionLambda((ConnectionSession) this.target, this.value, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object continuationArg) {
        CoroutineScopeHolder scope = (CoroutineScopeHolder) obj;
        Continuation continuation = (Continuation) continuationArg;
        switch (this.variant) {
            case 0:
                return ((ScheduledActionLambda) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ScheduledActionLambda) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        switch (this.variant) {
            case 0: {
                // throwOnFailure rethrows if the incoming result is a failure, before any callback
                // runs.
                ResultKt.throwOnFailure(obj);
                PlaybackHost host = (PlaybackHost) this.target;
                PlayerListener2 listener = host.delegate;
                // With no delegate set, the timeout is dropped without any call.
                if (listener != null) {
                    listener.onTimeout(host, this.value);
                }
                return Unit.INSTANCE;
            }
            default:
                ResultKt.throwOnFailure(obj);
                ((ConnectionSession) this.target).onTimestamp(this.value);
                return Unit.INSTANCE;
        }
    }
}
