/*
 * Helpers for creating, cancelling and querying coroutine scopes through the job stored in the
 * context under GuideLock.Key, plus a wrapper that runs a boolean reflection probe and logs
 * failures. A scope whose context has no job counts as active and cannot be cancelled.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public abstract class CoroutineScopes {

    public static final CoroutineScopeHandle createChildScope(CoroutineContext2 parentContext) {
        // A context without a job gets one from ContextLauncher.create(), so the new scope always
        // has a job that cancelScope can reach.
        if (parentContext.get(GuideLock.Key) == null) {
            parentContext = parentContext.plus(ContextLauncher.create());
        }

        return new CoroutineScopeHandle(parentContext);
    }

    public static final void cancelScope(CoroutineScope2 scope, CancellationException cancellationException) {
        CoroutineJob job = (CoroutineJob) scope.getCoroutineContext().get(GuideLock.Key);

        if (job != null) {
            job.cancel(cancellationException);
        } else {
            // Without a job there is nothing to cancel; the scope is reported through a warning
            // instead of throwing.
            HandlerPoster.warn(scope, "Scope cannot be cancelled because it does not have a job: ");
        }
    }

    public static final Object coroutineScope(Function2 block, Continuation completion) {
        ScopeCoroutine scopeCoroutine = new ScopeCoroutine(completion.getContext(), completion);
        // Runs block in a ScopeCoroutine bound to the caller's context and continuation, and
        // returns whatever ScopeRunner.run yields unchanged.
        Object result = ScopeRunner.run(scopeCoroutine, true, scopeCoroutine, block);
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        return result;
    }

    public static final boolean isScopeActive(CoroutineScope2 scope) {
        CoroutineJob job = (CoroutineJob) scope.getCoroutineContext().get(GuideLock.Key);
        // With no job nothing can cancel the scope, so it is reported as active.
        return job != null ? job.isActive() : true;
    }

    public static final boolean guardedReflectionCall(String description, Lambda0 block) {
        try {
            // the block may throw these checked exceptions without declaring them
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            boolean result = (Boolean) block.invoke();
            // A false result is logged with the bare description; ClassNotFound and NoSuchMethod
            // failures are logged with a prefix and also end in false.
            if (!result) {
                Log.e("ReflectionGuard", description);
            }
            return result;
        } catch (ClassNotFoundException e) {
            Log.e("ReflectionGuard", "ClassNotFound: ".concat(description));
        } catch (NoSuchMethodException e) {
            Log.e("ReflectionGuard", "NoSuchMethod: ".concat(description));
        }
        return false;
    }
}
