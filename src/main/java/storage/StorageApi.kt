package storage

import Md.l_2
import sdk.CloudSdk

interface StorageApi {
    /**
     * By default, this fetches the recording list through the CloudSdk client and maps it to
     * SignedUrl pages.
     */
    suspend fun uploadObject(
        param: UploadParams,
    ): ListResult<SignedUrl> =
        CloudSdk.getClient().getRepository().getContinuousVideoRecordingList(param.toRequest()).let {
            it.toPage()
        }

    suspend fun listObjects(param: l_2)

    suspend fun signUrl(bucket: String, key: String, method: HttpMethod2)
}
