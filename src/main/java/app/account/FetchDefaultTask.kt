package app.account

import sdk.SdkCore

class FetchDefaultTask {
    /**
     * Takes no input; returns the result of deleteAccount, typed as Any.
     */
    suspend operator fun invoke(): Any {
        return SdkCore.instance.repository.deleteAccount()
    }
}
