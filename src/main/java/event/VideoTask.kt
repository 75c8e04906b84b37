package event

import app.device7.DeviceModel2
import app.network.ErrorCode
import app.storage3.StorageConfig
import app.storage3.createClient
import aws.credentials.CredentialsConfig
import aws.credentials.createCredentialsProvider
import minerix.MediaType
import sdk.SdkCore
import storage.StorageApi

internal operator fun DeviceModel2.component1() = toTask()

fun DeviceModel2.toTask(): StorageApi {
    // Throws if nobody is signed in; the flag tells whether this user owns the device (its owner
    // id stands in sortOrder, its group in revision).
    val userId = SdkCore.repository.getUserInfo()?.userId
        ?: throw ErrorCode.UserHasNeverLogin.generateException("haven't login")
    val credentialProvider = CredentialsConfig.createCredentialsProvider(
        region, MediaType.S3, userId == sortOrder, revision, userId
    )
    return StorageConfig.createClient(credentialProvider)
}

/**
 * "v/a.mov" gives "v/a_temp.mp4"; dotless "a" gives "a_temp.mp4".
 */
fun tempPathOf(dstPath: String): String {
    return "${dstPath.substringBeforeLast(".")}_temp.mp4"
}
