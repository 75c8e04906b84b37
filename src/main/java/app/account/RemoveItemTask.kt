/*
 * Passes code to changeTimezone and returns that call's result as Any.
 */
package app.account

import sdk.SdkCore

class RemoveItemTask(
    private val code: String,
) {
    suspend operator fun invoke(): Any {
        return SdkCore.instance.repository.changeTimezone(this.code)
    }
}
