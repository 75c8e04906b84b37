/*
 * Function-reference object of arity 3 that registers a select clause on a Job2's completion.
 * invoke takes the job and the clause and ignores its third argument. It reads the job's state and
 * either stores an already finished result at once or installs a completion handler that resumes
 * the clause later.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;

public final class OnAwaitInternalRegFunction extends FunctionReference2 implements TriFunction {
    public static final OnAwaitInternalRegFunction INSTANCE = new OnAwaitInternalRegFunction(3, Job2.class, "onAwaitInternalRegFunc", "onAwaitInternalRegFunc(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V", 0);

    public OnAwaitInternalRegFunction(int arity, Class cls, String name, String signature, int flags) {
        super(arity, cls, name, signature, flags);
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        Job2 job = (Job2) p0;
        SelectClauseImpl selectClauseImpl = (SelectClauseImpl) p1;
        AtomicReferenceFieldUpdater stateUpdater = Job2.STATE;
        while (true) {
            Object state = Job2.STATE.get(job);
            if (!(state instanceof Incomplete)) {
                // A finished job gives its unwrapped state as the result. An exceptional
                // completion is stored as it is.
                selectClauseImpl.result = !(state instanceof CompletedExceptionally) ? ResultUnwrapper.unwrap(state) : state;
            } else {
                // retry until the job's state could be started
                if (job.tryInstall(state) < 0) {
                    continue;
                }
                // The handle returned for the ResumeHandler registration is kept on the clause.
                selectClauseImpl.disposeHandle = ContextLauncher.invokeOnCompletion(job, true, new ResumeHandler(job, selectClauseImpl, 0));
            }
            return Unit.INSTANCE;
        }
    }
}
