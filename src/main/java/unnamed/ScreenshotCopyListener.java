/*
 * Completion listener for a PixelCopy request. On success it launches a task on the IO dispatcher
 * with the copied bitmap, the file path and the continuation. On failure it logs an error and
 * resumes the continuation with a null result.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import kotlin.Result;

public final class ScreenshotCopyListener implements PixelCopy.OnPixelCopyFinishedListener
{
    public final ResultContinuation continuation;
    public final Bitmap bitmap;
    public final String filePath;

    public ScreenshotCopyListener(ScreenshotHelper helper, final ResultContinuation continuation, final Bitmap bitmap, final String filePath)
    {
        this.continuation = continuation;
        this.bitmap = bitmap;
        this.filePath = filePath;
    }

    @Override
    public final void onPixelCopyFinished(final int result)
    {
        Log2.log(ScreenshotHelper.class, LogHelper.VERBOSE_INSTANCE, StringFormat.prefixed(result, "PixelCopy.request result: "), 2);

        final ResultContinuation obj = continuation;

        // PixelCopy reports success as 0; every other result code takes the failure path.
        if (result == 0) //success
        {
            BackgroundDispatcher dispatcher = AppDispatchers.defaultDispatcher;
            IoDispatcher ioDispatcher = IoDispatcher.INSTANCE;
            SuspendedTaskRunner task = new SuspendedTaskRunner(bitmap, filePath, obj, null, 1);
            // The continuation is not resumed on this path; the launched task receives it instead.
            CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, ioDispatcher, null, task, 2);
            return;
        }

        LogHelper.error(6, null, "Failed to save screenshot.", null);
        // On failure this is the only resume, so the suspended caller continues with null rather
        // than staying suspended.
        obj.resumeWith(Result.constructor_impl(null));
    }
}
