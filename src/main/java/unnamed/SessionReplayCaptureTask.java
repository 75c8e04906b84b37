/*
 * Runs one guarded screen capture for a view and reports the outcome through a callback. It
 * captures only when the precondition holds and the recorder's tracked state for the view names
 * the same owner, and it can clear that state first. An exception during the check or the capture
 * is logged and reported as false. Otherwise the capture result, or false when nothing was
 * captured, goes to the callback.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;

import kotlin.Unit;

public final class SessionReplayCaptureTask implements KeyProvider {
    public final SpeakerVolumeCheck precondition;
    public final SessionRecorder recorder;
    public final View view;
    public final SessionOwner owner;
    public final boolean resetTrackers;
    public final Window window;
    public final ResultCallback onResult;

    public SessionReplayCaptureTask(SpeakerVolumeCheck precondition, SessionRecorder recorder, View view, SessionOwner owner, boolean resetTrackers, Window window, ResultCallback onResult) {
        this.precondition = precondition;
        this.recorder = recorder;
        this.view = view;
        this.owner = owner;
        this.resetTrackers = resetTrackers;
        this.window = window;
        this.onResult = onResult;
    }

    @Override
    public Object invoke() {
        boolean captured = false;
        try {
            // Capture only while the view is still tracked for the same owner.
            boolean shouldCapture = false;
            if ((Boolean) precondition.invoke()) {
                CaptureState state = (CaptureState) recorder.captureStates.get(view);
                // Compares the tracked state's owner with this task's owner by reference.
                shouldCapture = (state != null ? state.owner : null) == owner;
            }
            if (shouldCapture) {
                if (resetTrackers) {
                    // The state is fetched again under the map's lock, and its flags and pending
                    // result are cleared before the capture.
                    synchronized (recorder.captureStates) {
                        CaptureState current = (CaptureState) recorder.captureStates.get(view);
                        if (current != null) {
                            current.active = false;
                            current.scheduled = false;
                            current.pendingResult = null;
                        }
                    }
                }
                // The view and window are passed as weak references, so the capture call itself
                // does not keep them alive.
                captured = recorder.captureFrame(new WeakReference<>(view), new WeakReference<>(window), true);
                if (!captured) {
                    recorder.sessionContext.logger.log("Session Replay bridge capture produced no frame (will retry next tick).");
                }
            }
        } catch (Throwable t) {
            // A failure is logged and reported as false right away, which skips the normal
            // callback below.
            StringFormat.logFailure("Session Replay bridge capture failed: ", t, '.', recorder.sessionContext.logger);
            onResult.invoke(Boolean.FALSE);
            return Unit.INSTANCE;
        }
        try {
            onResult.invoke(captured);
        } catch (Throwable t) {
            // Errors thrown by the callback are logged and not rethrown.
            StringFormat.logFailure("Session Replay bridge capture failed: ", t, '.', recorder.sessionContext.logger);
        }
        return Unit.INSTANCE;
    }
}
