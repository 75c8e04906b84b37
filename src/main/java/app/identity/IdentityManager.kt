/*
 * Tracks whether the user holds a valid identity and runs the verification flow that produces one.
 * identifyChannel reads the profile's phone or email for the chosen channel, sends an identify
 * verification code there and stores that channel in IdentityStorage. saveIdentity then submits
 * the code the user entered and stores a UserIdentity with the returned expiry, the stored channel
 * and the code. It copies whichever channel identifyChannel last stored. isIdentified and
 * ensureIdentified check the stored identity with IdentityValidator, and clearIdentity removes it.
 */
package app.identity

import app.network.ErrorCode
import app.validation.ContactValidator
import logging.Logger
import sdk.SdkCore
import users.AvailableChannelInfo
import users.AvailableChannels
import users.IdentifyUserRequest
import users.SendVerificationCodeAction
import users.SendVerificationCodeChannel
import users.SendVerificationCodeRequest

internal object IdentityManager {
    /**
     * Returns the object itself, giving callers an instance-style handle to the singleton.
     */
    val instance: IdentityManager get() = this

    fun isIdentified() =
        IdentityValidator.isValid(IdentityStorage.load())

    fun ensureIdentified() {
        // When the stored identity fails validation, the channel and code are logged at debug
        // level and NeedIdentify is thrown. Its message carries the stored code, which reads null
        // when nothing is stored.
        if (!isIdentified()) {
            Logger.debugLazy { describeIdentity() }
            throw ErrorCode.NeedIdentify.generateException(
                "code=${IdentityStorage.load()?.code}",
            )
        }
    }

    fun describeIdentity(): String {
        // Loads the stored identity once per field, so each part reads null when no identity is
        // stored.
        return "channel:${IdentityStorage.load()?.channel}, code=${IdentityStorage.load()?.code}"
    }

    suspend fun saveIdentity(code: String) {
        // The response's expireAt becomes the identity's expiry, while the channel comes from
        // storage rather than from the response.
        with(
            SdkCore.serviceHub.userApi.identifyUser(
                IdentifyUserRequest(
                    code
                )
            )
        ) {
            IdentityStorage.store(
                UserIdentity(
                    expiredAtMills = expireAt,
                    channel = IdentityStorage.loadChannel(),
                    code = code
                )
            )
        }
        Logger.infoLazy {
            identityString()
        }
    }

    fun clearIdentity() = IdentityStorage.store(null)

    /**
     * Collects the user's valid phone number and email as available verification channels.
     */
    suspend fun collectContacts(): AvailableChannels {
        val userInfo = SdkCore.repository.profileService.requireUserInfo()
        val phone = userInfo.phone
        val email = userInfo.email
        // Each contact becomes a channel only if it passes validation, and listOfNotNull drops the
        // rest. The result can hold zero, one or two entries, with sms before email.
        val channels = listOfNotNull(
            if (ContactValidator.isValidPhone(phone)) AvailableChannelInfo(
                SendVerificationCodeChannel.sms,
                phone!!
            ) else null,
            if (ContactValidator.isValidEmail(email)) AvailableChannelInfo(
                SendVerificationCodeChannel.email,
                email!!
            ) else null,
        )

        return AvailableChannels(channels)
    }

    internal suspend fun identifyChannel(channel: SendVerificationCodeChannel): String {
        // Validation runs inside also, before the !!, so an invalid contact throws InvalidParam
        // instead of reaching sendCode.
        val target = when (channel) {
            SendVerificationCodeChannel.sms -> {
                SdkCore.repository.profileService.getUserInfo()?.phone.also {
                    if (!ContactValidator.isValidPhone(it)) throw ErrorCode.InvalidParam.generateException(
                        "The phone number of this member is invalid!"
                    )
                }!!
            }

            SendVerificationCodeChannel.email -> {
                SdkCore.repository.profileService.getUserInfo()?.email.also {
                    if (!ContactValidator.isValidEmail(it)) throw ErrorCode.InvalidParam.generateException(
                        "The email of this member is invalid!"
                    )
                }!!
            }
        }

        // The code is sent before the channel is stored, so if sending throws, the previously
        // stored channel stays unchanged.
        SdkCore.serviceHub.userApi.sendCode(
            SendVerificationCodeRequest(
                channel = channel,
                action = SendVerificationCodeAction.identify,
                target = target
            )
        )
        IdentityStorage.storeChannel(channel)
        return target
    }

    /**
     * Renders the stored identity through UserIdentity.toString, which is its JSON encoding, or
     * "identity: null" when none is stored.
     */
    fun identityString() = "identity: ${IdentityStorage.load()}"
}
