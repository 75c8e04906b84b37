/*
 * Passes the name to changeNickname and returns its result untyped.
 */
package app.account

import sdk.SdkCore

class FetchItemTask(
    private val name: String,
) {
    suspend operator fun invoke(): Any {
        return SdkCore.instance.repository.changeNickname(this.name)
    }
}
