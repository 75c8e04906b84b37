package app.account

import app.sdk.SdkClient

class FetchDefaultTask {
    /**
     * Takes no input; returns the result of refreshPhone, typed as Any.
     */
    suspend operator fun invoke(): Any {
        return SdkClient.instance.repository.refreshPhone()
    }
}
