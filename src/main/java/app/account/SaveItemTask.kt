package app.account

import app.sdk.SdkClient

class SaveItemTask(
    private val email: String,
) {
    /**
     * Passes email unchanged to forgetPassword; exceptions propagate to the caller.
     */
    suspend operator fun invoke(): Any {
        return SdkClient.instance.repository.forgetPassword(this.email)
    }
}
