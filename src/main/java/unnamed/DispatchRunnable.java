/*
 * run casts the untyped target to whatever type its kind expects, so a target of the wrong type
 * throws ClassCastException. Kinds 0 to 8 each perform one action: completing a channel handle,
 * calling static helpers on video classes, scanning an activity's views, pushing a pending event,
 * releasing a wake lock, or finishing an overdue intent. Any other kind posts a follow-up task on
 * a hub's executor.
 */
package unnamed;

import android.app.Activity;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.xodee.client.video.VideoSourceAdapter;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashSet;

import org.webrtc.VideoFileRenderer;

/**
 * Runs one of several deferred actions on its target, selected by kind.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object dispatcher;

    public DispatchRunnable(Object dispatcher, int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object obj  = this.dispatcher;
        switch (kind) {
            case 0:
                ((ChannelHandle) ((PendingOperation) obj).handle).complete(null);
                return;
            case 1:
                VideoFileRenderer.b((VideoFileRenderer) obj);
                return;
            case 2:
                org.amazon.chime.webrtc.VideoFileRenderer.a((org.amazon.chime.webrtc.VideoFileRenderer) obj);
                return;
            case 3:
                VideoFrameRelay.release((VideoFrameRelay) obj);
                return;
            case 4:
                VideoSourceAdapter.a((VideoSourceAdapter) obj);
                return;
            case 5:
                ViewScanTask iapPurchaseHelper = (ViewScanTask) obj;
                // The scan is skipped entirely while ReleaseTracker lists ViewScanTask among its
                // disabled classes.
                if (ReleaseTracker.disabledClasses.contains(ViewScanTask.class)) {
                    return;
                }
                // An Exception anywhere in this block ends the whole scan silently, even midway
                // through the views. Any other Throwable is handed to ReleaseTracker.report.
                try {
                    Reference reference = iapPurchaseHelper.activityRef;
                    // The activity is read from the Reference twice and either read can be null,
                    // so both results are checked before any view is touched.
                    View button3 = ViewUtils.rootViewOf((Activity) reference.get());
                    Activity activity = (Activity) reference.get();
                    if (button3 != null) {
                        if (activity != null) {
                            ArrayList allButtons = (ArrayList) ViewTraversal.childrenOf(button3);
                            for (int i = 0; i < allButtons.size(); i++) {
                                View button = (View) allButtons.get(i);
                                if (!ViewFilter.isExcluded(button)) {
                                    String buttonText = ViewTraversal.textOf(button);
                                    // Only views with 1 to 300 characters of text are recorded;
                                    // empty or longer text is skipped.
                                    if (buttonText.length() > 0 && buttonText.length() <= 300) {
                                        HashSet matchers = ViewScanRegistry.processedViews;
                                        String activityName = activity.getLocalClassName();
                                        // getClass() serves as a null check: it throws before
                                        // record is called if the local class name is null.
                                        activityName.getClass();
                                        ViewEventRecorder.record(button, button3, activityName);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                } catch (Throwable th) {
                    ReleaseTracker.report(ViewScanTask.class, th);
                }
                return;
            case 6:
                AppCommsPlugin plugin = (AppCommsPlugin) obj;
                EventSink2 eventSink = plugin.eventSink;
                // With no event sink attached nothing is sent, and pendingEvent is left as it is.
                if (eventSink != null) {
                    eventSink.success(plugin.pendingEvent);
                    return;
                }
                return;
            case 7:
                TalkChannel talkChannel = (TalkChannel) obj;
                // The wake lock is read and released while holding the channel's monitor. A null
                // lock means there is nothing to release.
                synchronized (talkChannel) {
                    PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) talkChannel.wakeLock;
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                }
                return;
            case 8:
                PendingIntentWork work = (PendingIntentWork) obj;
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + work.intent.getAction() + " finishing.");
                // Completing the task source with null lets anything waiting on its task continue
                // after the warning is logged.
                work.taskSource.setResult(null);
                return;
            default:
                TaskHub hub = (TaskHub) obj;
                ((TaskExecutor) hub.executor).post(new KindedRunnable(hub, 25));
        }
    }
}
