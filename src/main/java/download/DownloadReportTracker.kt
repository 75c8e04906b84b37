/*
 * Combines one report per part into overall percent and speed, taking the part count from the
 * first stored report.
 */
package download

import util.SnapshotMap

class DownloadReportTracker {
    val reports = SnapshotMap<Int, HttpClientDownloaderReport>()

    fun getTotalLength(): Int {
        return reports.values.firstOrNull()?.args?.count ?: 0
    }

    fun getTotalPercent(): Int {
        val count = getTotalLength();
        if (count <= 0) {
            return 0
        }
        var percent = 0
        for (report in reports.values) {
            // Each share truncates before summing: four parts at 50.0 give 12 each, so 48.
            percent += (report.getPercent() / count).toInt()
        }
        return percent
    }

    fun getTotalSpeed(): Double {
        val count = getTotalLength();
        if (count <= 0) {
            return 0.0
        }
        var speed = 0.0
        for (report in reports.values) {
            speed += report.getAverageSpeed()
        }
        return speed
    }

    fun addReport(report: HttpClientDownloaderReport) {
        // A later report for a part replaces the earlier one.
        reports[report.args.part] = report
    }
}
