/*
 * Frame callback whose behaviour is set by mId, which the constructor used fixes. With a Context
 * it posts a ContextTask to the main thread after a random delay. With a RenderSynchronizer it
 * forwards the frame time to RenderSynchronizer.b.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

import org.webrtc.RenderSynchronizer;

public final class DelayedFrameTask implements Choreographer.FrameCallback {
    public final Object target;
    public final int mId;

    @Override
    public final void doFrame(long frameTimeNanos) {
        switch (this.mId) {
            case 0:
                Context context = (Context) this.target;
                Handler mainHandler = Build.VERSION.SDK_INT >= 28 ? oh0.createHandler(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so nextInt yields 0 to 999 and the task runs 5000 to
                // 5999 ms after this frame.
                int delayMilliseconds = new Random().nextInt(Math.max(1000, 1));
                mainHandler.postDelayed(new ContextTask(context, 1),  5000L + delayMilliseconds);
                break;
            default:
                RenderSynchronizer.b((RenderSynchronizer) this.target, frameTimeNanos);
                break;
        }
    }

    public DelayedFrameTask(ProfileInstallerInitializer initializer, Context context) {
        mId = 0;
        this.target = context;
    }

    public DelayedFrameTask(RenderSynchronizer renderSynchronizer) {
        mId = 1;
        this.target = renderSynchronizer;
    }
}
