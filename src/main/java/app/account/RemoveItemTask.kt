package app.account

import app.sdk.SdkClient

class RemoveItemTask(
    private val code: String,
) {
    /**
     * Passes code unchanged to changeTimezone; exceptions propagate to the caller.
     */
    suspend operator fun invoke(): Any {
        return SdkClient.instance.repository.changeTimezone(this.code)
    }
}
