package storage

import devices2.DeviceContinuousVideoRecordingListRequest

class UploadParams(
    val serialNumber: String,
    var ownerName: String? = null,
    var partSize: Long? = null,
    var offset: Long? = null,
    var partNumber: Int? = null,
    var contentType: String? = null,
) {
    fun toRequest(): DeviceContinuousVideoRecordingListRequest =
        DeviceContinuousVideoRecordingListRequest(
            serialNumber,
            partSize,
            offset,
            ownerName,
            partNumber,
            contentType,
        )
}
