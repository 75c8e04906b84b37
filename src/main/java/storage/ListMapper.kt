package storage

import devices2.DeviceContinuousVideoRecordingListResponse

fun DeviceContinuousVideoRecordingListResponse.toPage():
    ListResult<SignedUrl> {
    // total comes from expireAt and nextMarker from startKey. Each video item becomes one
    // SignedUrl, in order.
    val total = this.expireAt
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
