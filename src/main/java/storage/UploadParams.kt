/*
 * Gathers the parameters of a recording list query. toRequest passes them by position, so their
 * order must match the parameter order of the request's constructor.
 */
package storage

import devices2.DeviceContinuousVideoRecordingListRequest

class UploadParams(
    val objectPath: String,
    var startTime: Long? = null,
    var endTime: Long? = null,
    var startKey: String? = null,
    var limit: Int? = null,
    var region: String? = null,
) {
    fun toRequest(): DeviceContinuousVideoRecordingListRequest =
        DeviceContinuousVideoRecordingListRequest(
            objectPath,
            startTime,
            endTime,
            startKey,
            limit,
            region,
        )
}
