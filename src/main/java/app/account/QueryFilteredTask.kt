/*
 * Forwards email, verifyCode and updateAvatar to changeEmail and returns its result as Any; a null
 * email throws NullPointerException before the call.
 */
package app.account

import sdk.SdkCore

class QueryFilteredTask(
    private val email: String?,
    private val verifyCode: String,
    private val updateAvatar: Boolean,
) {
    suspend operator fun invoke(): Any {
        return SdkCore.instance.repository.changeEmail(
            this.email!!,
            this.verifyCode,
            this.updateAvatar,
        )
    }
}
