/*
 * Looks up the cached user's avatar location, builds an S3 client whose credentials use that
 * location's region and oversea flag, and passes the client with the avatar's bucket and key to
 * CdnUrlBuilder.orForbidden, returning its result.
 */
package app.account

import aws.credentials.CredentialsConfig
import app.storage3.CdnUrlBuilder
import app.storage3.S3ClientFactory
import app.storage3.StorageConfig
import logging.Logger
import sdk.SdkCore
import minerix.MediaType

internal class IconUploadFallbackJob {
    suspend fun run(): String? {
        // Without cached user info there is no avatar to locate, so null is returned before any
        // client is built.
        val cachedProfile = SdkCore.instance.repository.profileService.getUserInfo() ?: return null
        val location = UserManager.AvatarLocation.from(cachedProfile)
        Logger.d { describeIcon(location) }
        // Credentials are created for the avatar's own region.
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
        return CdnUrlBuilder.instance.orForbidden(storage, location.bucket, location.key)
    }

    companion object {
        private fun describeIcon(location: UserManager.AvatarLocation): String =
            "iconRes: $location"
    }
}
