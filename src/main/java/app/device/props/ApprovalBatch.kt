/*
 * Mutable holder for a list of sharing approvals, a version number and a job.
 */
package app.device.props

import app.device7.DeviceSharingApproval
import kotlinx.coroutines.Job

class ApprovalBatch(
    var items: List<DeviceSharingApproval>? = null,
    var version: Long = 0L,
    var state: Job? = null,
)
