package storage

import io.ktor.http.HttpMethod
import sdk.SdkCore

interface StorageApi {
    /**
     * By default, this fetches the recording list through the SdkCore repository and maps it to
     * SignedUrl pages.
     */
    suspend fun listRecordings(
        param: UploadParams,
    ): ListResult<SignedUrl> =
        SdkCore.serviceHub.deviceHttpService.getContinuousVideoRecordingList(param.toRequest()).let {
            it.toPage()
        }

    suspend fun listObjects(block: ListOptions.() -> Unit): List<StorageObject>

    suspend fun signUrl(bucket: String, key: String, method: HttpMethod): String
}
