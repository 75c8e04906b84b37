/*
 * Sends the email to forgetPassword and returns that call's result as Any.
 */
package app.account

import sdk.SdkCore

class SaveItemTask(
    private val email: String,
) {
    suspend operator fun invoke(): Any {
        return SdkCore.instance.repository.forgetPassword(this.email)
    }
}
