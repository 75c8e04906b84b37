package app.account

import aws.credentials.CredentialsConfig
import app.storage3.S3ClientFactory
import app.storage3.StorageConfig
import logging.Logger
import sdk.SdkCore
import minerix.MediaType
import storage.HttpMethod

/**
 * Presigned PUT URL for the current user's avatar, signed for the bucket,
 * key and region of [UserManager.AvatarLocation].
 *
 * @return The presigned PUT URL, or `null` when no user info is cached.
 */
internal class IconUploadJob {
    suspend fun run(): String? {
        // Without cached user info there is nothing to sign.
        val profile = SdkCore.instance.repository.profileService.getUserInfo() ?: return null
        val location = UserManager.AvatarLocation.from(profile)
        Logger.d { describeIcon(location) }
        // Credentials are scoped to the avatar's region and oversea flag, matching the signed bucket.
        val storage = S3ClientFactory.build(
            config = StorageConfig.instance,
            credentials = CredentialsConfig.instance.createProvider(
                region = location.region,
                mediaType = MediaType.S3,
                true,
                0,
                location.isOverseaAccount,
            ),
        )
        // The signature covers PUT, bucket and key, so an upload with another method or key will
        // be rejected.
        return storage.buildPresignedUploadUrl(
            bucket = location.bucket,
            key = location.key,
            method = HttpMethod.PUT,
        )
    }

    companion object {
        private fun describeIcon(location: UserManager.AvatarLocation): String =
            "iconRes: $location"
    }
}
