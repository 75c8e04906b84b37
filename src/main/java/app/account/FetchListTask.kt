package app.account

import app.sdk.SdkClient

class FetchListTask(private val password: String) {
    /**
     * Passes password unchanged to changePassword; exceptions propagate to the caller.
     */
    suspend operator fun invoke(): Any {
        return SdkClient.instance.repository.changePassword(this.password)
    }
}
