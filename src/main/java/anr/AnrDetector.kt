/*
 * Polls the system every 500 milliseconds for processes in an error state and, when an entry
 * belongs to this app's uid and has the checked condition, saves the main thread's stack trace as
 * a report. start schedules poll on one background thread, and poll gets an ActivityManager and
 * hands it to reportAnrs. lastMessage is the only state carried from one poll to the next. Every
 * entry point returns at once when ExceptionGuard.isTracked is true for this object, and it passes
 * throwables to ExceptionGuard.reportException.
 */
package anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import app.belvera.ExceptionGuard
import com.facebook.FacebookSdk
import instrument.DeviceCloudServiceQuery
import instrument.DownlinkNetworkInfoData
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

internal object AnrDetector {
    /**
     * The uid of the running process, compared with each error-state entry so that errors from
     * other apps are skipped.
     */
    val uid = android.os.Process.myUid()
    /**
     * A single thread, so two polls never run at the same time.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor()

    /**
     * The trace saved most recently; it starts empty, so the first reportable trace always differs
     * from it.
     */
    private var lastMessage = ""

    /**
     * Built once so that every scheduled run uses the same Runnable.
     */
    private val pollTask: Runnable = Runnable { poll() }

    /**
     * This method confirms if there is a process in ANR by looping through process error states.
     */
    fun poll() {
        if (ExceptionGuard.isTracked(this::class.java)) return

        // Ordinary Exceptions from this lookup are swallowed silently, and only other Throwables,
        // such as Errors, reach ExceptionGuard.
        try {
            val context = FacebookSdk.l()
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            reportAnrs(manager)
        } catch (e: Exception) {
            // no-op
        } catch (t: Throwable) {
            ExceptionGuard.reportException(t, this::class.java)
        }
    }

    /**
     * Send ANR report. We set a lastMessage to filter out duplicate ANR reports that
     * persist across poll iterations.
     */
    fun reportAnrs(manager: ActivityManager?) {
        if (ExceptionGuard.isTracked(this::class.java)) return
        try {
            val processes: List<ActivityManager.ProcessErrorStateInfo>? =
                manager?.processesInErrorState
            if (processes != null) {
                for (process in processes) {
                    // check if this is an ANR
                    if (process.condition == 2 && process.uid == uid) {
                        // generate ANR report parts
                        val mainThread: Thread = Looper.getMainLooper().thread
                        val reportPart = DeviceCloudServiceQuery.getStackTrace(mainThread)
                        // Only the previous trace is compared. For example, traces A, A, B, A give
                        // three saves (A, B, A), and a trace is saved only when isReportableThread
                        // also accepts the main thread.
                        if (reportPart != lastMessage && DeviceCloudServiceQuery.isReportableThread(mainThread)) {
                            lastMessage = reportPart
                            val attachment = DownlinkNetworkInfoData.Builder.build(process.shortMsg, reportPart)
                            attachment.save()
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            ExceptionGuard.reportException(t, this::class.java)
        }
    }

    fun start() {
        if (ExceptionGuard.isTracked(this::class.java)) return
        try {
            // With a fixed delay the first poll runs at once and each later poll starts 500 ms
            // after the previous one ends, so a slow poll pushes the rest back. Each call
            // schedules another task, and AnrReporter.enableReporting reaches it only once through
            // its flag.
            scheduler.scheduleWithFixedDelay(
                pollTask,
                0,
                500,
                TimeUnit.MILLISECONDS
            )
        } catch (t: Throwable) {
            ExceptionGuard.reportException(t, this::class.java)
        }
    }
}
