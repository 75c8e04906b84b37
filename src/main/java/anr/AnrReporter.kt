/*
 * Starts ANR reporting on the first call only, and uploads saved reports. enableReporting sets
 * sending, uploads stored reports through sendReports when allowed, then starts AnrDetector, which
 * writes new report files for a later upload. sendReports loads, validates and sorts reports and
 * sends at most five of them. onReportsSent deletes the sorted reports only when the reply's JSON
 * carries success set to true. Each entry point returns early when ExceptionGuard.isTracked is
 * true and passes throwables to ExceptionGuard.reportException.
 */
package anr

import app.codec.util.ListUtils
import app.belvera.ExceptionGuard
import com.facebook.FacebookSdk
import com.facebook.k_2
import instrument.DeviceCloudServiceQuery
import instrument.DownlinkNetworkInfoData
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException
import sdkutil.SdkPolicy

internal object AnrReporter {
    /**
     * Never set back to false, so every call after the first returns early.
     */
    private val sending = AtomicBoolean(false)

    @Synchronized
    fun enableReporting() {
        if (ExceptionGuard.isTracked(this::class.java)) return
        try {
            // getAndSet returns the previous value, so only the first caller sees false and goes
            // on.
            if (sending.getAndSet(true)) {
                return
            }
            // The upload runs only when FacebookSdk.p() returns true, but the detector is started
            // in both cases.
            if (FacebookSdk.p()) {
                sendReports()
            }
            AnrDetector.start()
        } catch (t: Throwable) {
            ExceptionGuard.reportException(t, this::class.java)
        }
    }

    fun sendReports() {
        if (ExceptionGuard.isTracked(this::class.java)) return
        try {
            // When restricted, nothing is loaded or sent and the report files stay on disk.
            if (SdkPolicy.isRestricted()) {
                return
            }
            val reportFiles = DeviceCloudServiceQuery.listReportFiles()
            val reports = reportFiles.map { DownlinkNetworkInfoData.Builder.load(it) }
            val validReports =
                reports.filter { it.isValid() }
            val sortedReports = ListUtils.sortedWith(validReports, this::compareReports)
            val topReports = JSONArray()
            // Caps the upload at five. For example, 8 valid reports put indices 0 to 4, and 3
            // valid reports put all three.
            for (i in 0 until sortedReports.size.coerceAtMost(5)) {
                topReports.put(sortedReports[i])
            }
            DeviceCloudServiceQuery.sendReports(
                "anr_reports",
                topReports
            ) { onReportsSent(sortedReports, it) }
        } catch (t: Throwable) {
            ExceptionGuard.reportException(t, this::class.java)
        }
    }

    /**
     * Returns 0 when tracked or when compareTo throws, so such a pair sorts as equal.
     */
    private fun compareReports(
        o1: DownlinkNetworkInfoData,
        o2: DownlinkNetworkInfoData
    ): Int {
        if (ExceptionGuard.isTracked(this::class.java)) return 0
        try {
            return o1.compareTo(o2)
        } catch (t: Throwable) {
            ExceptionGuard.reportException(t, this::class.java)
        }
        return 0
    }

    private fun onReportsSent(reports: List<DownlinkNetworkInfoData>, response: k_2) {
        if (ExceptionGuard.isTracked(this::class.java)) return
        try {
            try {
                // A non-null b() ends the callback with every file kept.
                if (response.b() != null) {
                    return
                }
                val jsonResponse = response.d()
                // getBoolean throws JSONException when the key is missing or is not a boolean. The
                // catch below swallows it, so the files are kept.
                if ((jsonResponse != null) && jsonResponse.getBoolean("success")) {
                    // delete all reports if report counts properly on the server side
                    for (report in reports) {
                        report.delete()
                    }
                }
            } catch (e: JSONException) {
                // no-op
            }
        } catch (t: Throwable) {
            ExceptionGuard.reportException(t, this::class.java)
        }
    }
}
