package app.account

import app.sdk.SdkClient

class FetchRecordTask(private val avatar: String) {
    /**
     * Returns whatever changeAvatar returns, typed as Any; exceptions reach the caller.
     */
    suspend operator fun invoke(): Any {
        return SdkClient.instance.repository.changeAvatar(this.avatar)
    }
}
