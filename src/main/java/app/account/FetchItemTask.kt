package app.account

import app.sdk.SdkClient

class FetchItemTask(
    private val name: String,
) {
    /**
     * Passes name unchanged to changeNickname; exceptions propagate to the caller.
     */
    suspend operator fun invoke(): Any {
        return SdkClient.instance.repository.changeNickname(this.name)
    }
}
