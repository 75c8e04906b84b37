/*
 * Runs one of two coroutine bodies, chosen by the variant field. Variant 0 walks each
 * cache-directory pattern from the SDK global config and expands it to file paths. It adds up the
 * sizes of the regular files it finds, deletes them, and returns the total as a Long. Any other
 * variant moves the current activity's task to the back and returns whether that happened. create
 * builds a fresh copy bound to a new completion, and invoke runs that copy at once with Unit.
 */
package unnamed;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class CacheCleanupJob extends LambdaBase implements Function2 {
    /**
     * Variant 0 selects cache cleanup; create maps every other value to 1, so copies only ever
     * carry 0 or 1.
     */
    public final int variant;
    public final CacheController owner;

    public CacheCleanupJob(CacheController owner, Continuation completion, int variant) {
        super(2, completion);
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (variant) {
            case 0:
                return new CacheCleanupJob(owner, completion, 0);
            default:
                return new CacheCleanupJob(owner, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        switch (variant) {
            case 0:
                // A new instance is built for each call, so the resumed value and completion are
                // never shared between runs.
                return ((CacheCleanupJob) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((CacheCleanupJob) create((CoroutineScopeHolder) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object value) {
        switch (variant) {
            case 0: {
                LogHelper logHelper = LogHelper.instance;
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                // The resumed value must not be a failure result; if it is, this rethrows its
                // exception before any work starts.
                ResultKt.throwOnFailure(value);
                Iterator iterator = ListFactory.of(SdkGlobalConfig.instance.cacheDirs).iterator();
                long totalSize = 0L;
                while (iterator.hasNext()) {
                    String globToRegExp = (String) iterator.next();
                    LogHelper.info(logHelper, CaptureSessionUtils.concat("List ", globToRegExp), ClassReflection.of(CacheController.class).name(), 2);
                    // Each pattern may yield many paths; a path that is missing or is a directory
                    // is skipped without adding to the total.
                    for (String path : (ArrayList<String>) MixedHelper.listFilesRecursively(globToRegExp)) {
                        LogHelper.debug(2, CaptureSessionUtils.concat("found cache. ", path), ClassReflection.of(CacheController.class).name());
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            long length = new File(path).length();
                            // Zero-length files are still deleted and logged, but add nothing; for
                            // example, files of 100 and 250 bytes give 350.
                            if (length > 0L) {
                                totalSize += length;
                            }
                            File file1 = new File(path);
                            // The delete result is not checked, so a file's size counts toward the
                            // total whether or not the deletion succeeds.
                            if (file1.exists()) {
                                file1.delete();
                            }
                            Log2.logTagged(CacheController.class, logHelper, "Delete cache file " + path + " size: " + length, 2);
                        }
                    }
                }
                return new Long(totalSize);
            }
            default: {
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(value);
                Activity activity = AndroidContextProvider.currentActivity();
                // With no current activity this returns false without touching any task.
                return activity != null ? activity.moveTaskToBack(false) : false;
            }
        }
    }
}
