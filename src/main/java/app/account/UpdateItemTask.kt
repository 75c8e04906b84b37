/*
 * Forwards phone and verifyCode to changePhone; a null phone throws NullPointerException before
 * the call.
 */
package app.account

import sdk.SdkCore

class UpdateItemTask(
    private val phone: String?,
    private val verifyCode: String,
) {
    suspend operator fun invoke(): Any {
        return SdkCore.instance.repository.changePhone(this.phone!!, this.verifyCode)
    }
}
