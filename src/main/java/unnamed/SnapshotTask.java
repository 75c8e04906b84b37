/*
 * Defines one task type whose invoke runs one of three session-replay steps, chosen by mode, on
 * the same recorder, root view, session token and window. Mode 0 checks that recording is on and
 * schedules a mode 2 copy of itself. Mode 1 measures the view into a SnapshotResult. Any other
 * mode captures the window if the view is still tracked under the same token.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;

import kotlin.Unit;

public final class SnapshotTask implements Thunk {
    public final int mode;
    public final SessionReplayRecorder recorder;
    public final View rootView;
    public final SessionToken token;
    public final Window w;

    public SnapshotTask(SessionReplayRecorder recorder, View rootView, SessionToken sessionToken, Window window, int mode) {
        this.mode = mode;
        this.recorder = recorder;
        this.rootView = rootView;
        this.token = sessionToken;
        this.w = window;
    }

    @Override
    public final Object invoke() {
        Object currentToken = null;
        switch (this.mode) {
            case 0: {
                SessionReplayRecorder recorder = this.recorder;
                View rootView = this.rootView;
                SessionToken token = this.token;
                Window w = this.w;
                // Both enabled and isActive() must hold; otherwise nothing is scheduled and the
                // task just returns Unit.
                if (recorder.enabled && recorder.isActive()) {
                    recorder.scheduleSnapshot(token, null, new SnapshotTask(recorder, rootView, token, w, 2));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                SessionReplayRecorder recorder = this.recorder;
                View rootView = this.rootView;
                SessionToken token = this.token;
                Window w = this.w;
                if (recorder.canCapture(rootView, null)) {
                    int[] iArr = new int[2];
                    // A detached view keeps the zero-filled array, so its result reports position
                    // 0, 0.
                    if (recorder.isAttached(rootView)) {
                        rootView.getLocationOnScreen(iArr);
                    }
                    return new SnapshotResult(iArr[0], iArr[1], rootView.getWidth(), rootView.getHeight(), recorder.getViewMetrics(rootView, token), SessionReplayRecorder.windowIdentifier(w));
                }
                // Returns null rather than Unit when the recorder will not capture this view.
                return null;
            }
            default: {
                SessionReplayRecorder recorder = this.recorder;
                View rootView = this.rootView;
                SessionToken token = this.token;
                Window w = this.w;
                try {
                    // Tokens are compared by reference. An untracked view leaves currentToken
                    // null, so it is skipped unless token is also null.
                    TrackedView trackedView = (TrackedView) recorder.trackedViews.get(rootView);
                    if (trackedView != null) {
                        currentToken = trackedView.token;
                    }
                    // Skip if the view is now tracked under a different token
                    if (currentToken != token) {
                        return Unit.INSTANCE;
                    }
                    // The view and window reach the capture only through weak references.
                    recorder.captureWindow(new WeakReference<>(rootView), new WeakReference<>(w), false);
                    return Unit.INSTANCE;
                } catch (Throwable e) {
                    // Any Throwable, Errors included, is logged through the recorder's logger and
                    // swallowed, so this branch always returns Unit.
                    CommonOps.logFailure("Session Replay generateSnapshot failed: ", e, '.', recorder.context.logger);
                    return Unit.INSTANCE;
                }
            }
        }
    }
}
