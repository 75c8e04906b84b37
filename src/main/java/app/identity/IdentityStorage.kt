package app.identity

import kotlinx.serialization.json.Json
import sdk.SdkCore
import sdk.clientOf
import users.SendVerificationCodeChannel

/** Keeps the user's identity and the channel its code went to in the SDK's key-value store. */
internal object IdentityStorage {
    private const val IDENTITY_KEY = "userIdentity"
    private const val CHANNEL_KEY = "userIdentityChannel"

    fun load(): UserIdentity? =
        SdkCore.clientOf()?.getString(IDENTITY_KEY)?.let { Json.decodeFromString(UserIdentity.serializer(), it) }

    /** Null removes the stored identity. */
    fun store(identity: UserIdentity?) {
        val storage = SdkCore.clientOf() ?: return
        if (identity == null) storage.remove(IDENTITY_KEY)
        else storage.putString(IDENTITY_KEY, Json.encodeToString(UserIdentity.serializer(), identity))
    }

    fun loadChannel(): SendVerificationCodeChannel? =
        SdkCore.clientOf()?.getString(CHANNEL_KEY)?.let { SendVerificationCodeChannel.valueOf(it) }

    fun storeChannel(channel: SendVerificationCodeChannel) {
        SdkCore.clientOf()?.putString(CHANNEL_KEY, channel.name)
    }
}

/** An identity holds until the expiry the server gave it. */
internal object IdentityValidator {
    fun isValid(identity: UserIdentity?): Boolean = identity != null && identity.expiredAtMills > time.Clock.now()
}
