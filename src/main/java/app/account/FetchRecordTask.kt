/*
 * Forwards the avatar string to changeAvatar and returns its result as Any.
 */
package app.account

import sdk.SdkCore

class FetchRecordTask(private val avatar: String) {
    suspend operator fun invoke(): Any {
        return SdkCore.instance.repository.changeAvatar(this.avatar)
    }
}
