/*
 * Forwards the password to changePassword and returns its result as Any.
 */
package app.account

import sdk.SdkCore

class FetchListTask(private val password: String) {
    suspend operator fun invoke(): Any {
        return SdkCore.instance.repository.changePassword(this.password)
    }
}
