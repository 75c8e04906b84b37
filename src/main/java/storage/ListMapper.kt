package storage

import devices2.DeviceContinuousVideoRecordingListResponse

fun DeviceContinuousVideoRecordingListResponse.toPage():
    ListResult<SignedUrl> {
    // total is the number of video items and nextMarker comes from startKey. Each video item
    // becomes one SignedUrl, in order.
    val total = this.videoList.size.toLong()
    val startKey = this.startKey
    val signedUrls =
        this.videoList.map { signedUrlItem ->
            SignedUrl(
                signedUrlItem.originUrl,
                signedUrlItem.signedUrl,
                signedUrlItem.createTime,
                signedUrlItem.size,
            )
        }
    return ListResult(
        data = signedUrls,
        nextMarker = startKey,
        total = total,
    )
}
