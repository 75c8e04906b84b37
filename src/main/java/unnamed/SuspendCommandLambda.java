/*
 * Implements fourteen one-argument suspend bodies in one class (0 to 12 plus a default) and
 * chooses among them by caseIndex. invoke calls create to get a new instance with the same
 * caseIndex, bound to the given continuation, and then runs invokeSuspend on it with Unit. Case 0
 * loads a credential from the SDK client, cases 1 to 3 throw for commands that are not supported,
 * and the rest return Unit, null or false.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SuspendCommandLambda extends LambdaBase implements Action2 {

    /**
     * Selects the body in create, invoke and invokeSuspend. Any value outside 0 to 12 behaves as
     * the default case.
     */
    public final int caseIndex;

    public SuspendCommandLambda(int parameterCount, Continuation<Object> continuation, int index) {
        super(parameterCount, continuation);
        this.caseIndex = index;
    }

    /**
     * Each new instance keeps the current caseIndex, except that values outside 0 to 12 are stored
     * as 13. The parameter count passed is always 1.
     */
    @Override
    public final Continuation create(Continuation continuation) {
        switch (this.caseIndex) {
            case 0: return new SuspendCommandLambda(1, continuation, 0);
            case 1: return new SuspendCommandLambda(1, continuation, 1);
            case 2: return new SuspendCommandLambda(1, continuation, 2);
            case 3: return new SuspendCommandLambda(1, continuation, 3);
            case 4: return new SuspendCommandLambda(1, continuation, 4);
            case 5: return new SuspendCommandLambda(1, continuation, 5);
            case 6: return new SuspendCommandLambda(1, continuation, 6);
            case 7: return new SuspendCommandLambda(1, continuation, 7);
            case 8: return new SuspendCommandLambda(1, continuation, 8);
            case 9: return new SuspendCommandLambda(1, continuation, 9);
            case 10: return new SuspendCommandLambda(1, continuation, 10);
            case 11: return new SuspendCommandLambda(1, continuation, 11);
            case 12: return new SuspendCommandLambda(1, continuation, 12);
            default: return new SuspendCommandLambda(1, continuation, 13);
        }
    }

    /**
     * For cases 1 to 3, throw null is never reached, because invokeSuspend throws first. Case 11
     * returns null and case 12 returns false whatever invokeSuspend gave. For example, with
     * caseIndex 12, invoke(cont) builds a new instance with index 12, its invokeSuspend returns
     * Boolean.FALSE, and invoke returns false.
     */
    @Override
    public final Object invoke(Object object) {
        switch (this.caseIndex) {
            case 0: return ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE);
            case 1: ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE); throw null;
            case 2: ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE); throw null;
            case 3: ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE); throw null;
            case 4: return ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE);
            case 5: return ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE);
            case 6: return ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE);
            case 7: return ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE);
            case 8: return ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE);
            case 9: return ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE);
            case 10: return ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE);
            case 11: ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE); return null;
            case 12: ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE); return false;
            default: return ((SuspendCommandLambda) create((Continuation)object)).invokeSuspend(Unit.INSTANCE);
        }
    }

    /**
     * Every branch first calls throwOnFailure, which rethrows if obj carries a failed Result. The
     * value returned by getCOROUTINE_SUSPENDED is not used.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.caseIndex) {
            case 0:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                SdkModule module = SdkInitializer.module;
                // The SDK handler must be a CommunityClient or the cast fails. The result of
                // loadCredential is returned unchanged.
                CommunityClient client = (CommunityClient) SdkInitializer.sdkFlow.sdkHandler;
                return client.loadCredential();
            case 1:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                // Thrown only after throwOnFailure, so a failed input Result surfaces instead of
                // this message.
                throw new IllegalArgumentException("No such command for GetSensorStatus");
            case 2:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                throw new IllegalArgumentException("No such command for sendChannelCMD");
            case 3:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                // The message says that motor control is not supported.
                throw new UnsupportedOperationException("不支持电机控制");
            case 4:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                // Cases 4 through 10 and the default return Unit and do no other work.
                return Unit.INSTANCE;
            case 5:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                return Unit.INSTANCE;
            case 6:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                return Unit.INSTANCE;
            case 7:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                return Unit.INSTANCE;
            case 8:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                return Unit.INSTANCE;
            case 9:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                return Unit.INSTANCE;
            case 10:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                return Unit.INSTANCE;
            case 11:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                return null;
            case 12:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                return Boolean.FALSE;
            default:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(obj);
                return Unit.INSTANCE;
        }
    }
}
