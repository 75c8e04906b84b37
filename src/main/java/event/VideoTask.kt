package event

import aws.credentials.CredentialsConfig
import aws.credentials.CredentialsProviders
import device.DeviceModel
import sdk.SdkContext
import storage.StorageApi
import app.storage3.S3ClientFactory
import app.storage3.StorageConfig
import minerix.MediaType

internal operator fun DeviceModel.component1() = toTask()

fun DeviceModel.toTask(): StorageApi {
    // Throws if nobody is signed in; the flag tells whether this user owns the device.
    val credentialProvider = CredentialsProviders.createCredentialsProvider(
        CredentialsConfig, region, MediaType.S3,
        SdkContext.instance.repository.session().requireUserId("haven't login") == userId,
        revision, SdkContext.instance.repository.session().requireUserId("haven't login")
    )
    return S3ClientFactory.createClient(StorageConfig, credentialProvider)
}

/**
 * "v/a.mov" gives "v/a_temp.mp4"; dotless "a" gives "a_temp.mp4".
 */
fun tempPathOf(dstPath: String): String {
    return "${dstPath.substringBeforeLast(".")}_temp.mp4"
}
