package app.account

import aws.credentials.CredentialsConfig
import aws.credentials.CredentialsProviders
import sdk.SdkCore
import app.storage3.CdnUrlBuilder
import app.storage3.S3ClientFactory
import app.storage3.StorageConfig
import sdk.users.info.requireUserInfoOrThrow
import minerix.MediaType

class AvatarKeyResolver(private val payload: Map<String, Any?>?) {
    /**
     * Resolves an avatar reference of the form bucket:key into a URL, building an S3 client from
     * the current user's settings.
     */
    suspend operator fun invoke(): String? {
        // A null payload or a missing key throws IllegalArgumentException below, and a non-String
        // value fails this cast with ClassCastException.
        val avatar = this.payload?.get("avatar") as String?
        if (avatar == null) {
            throw IllegalArgumentException("Missing avatar parameters.")
        } else {
            // Expected form: exactly two parts separated by ':'
            val segments = avatar.split(":")
            // For example, "bucket" gives one part and "a:b:c" gives three, so both return null;
            // "a:" gives two parts with an empty key and passes.
            if (segments.size != 2) return null
            // User info is loaded before any client is built, and its retryCount is passed to the
            // provider.
            val user = SdkCore.instance.repository.profileService.requireUserInfoOrThrow()
            val provider = CredentialsProviders.createCredentialsProvider(
                CredentialsConfig,
                "us-east-1",
                MediaType.S3,
                true,
                0,
                user.retryCount
            )
            val client = S3ClientFactory.createClient(StorageConfig, provider)
            val bucket = segments[0]
            val key = segments[1]
            return CdnUrlBuilder.instance.resolveUrl(client, bucket, key)
        }
    }
}
