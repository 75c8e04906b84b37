/*
 * Decodes the address JSON into a UserAddress and submits it through changeAddress, returning that
 * call's code. Any exception, whether from decoding or from the repository call, is logged and
 * reported as InvalidParam.
 */
package app.account

import app.network.ErrorCode
import sdk.SdkCore
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.Logger
import users.UserAddress

class AddressParseTask(
    private val address: String,
) {
    suspend operator fun invoke(): Int {
        try {
            val profile = Json.decodeFromString<UserAddress>(this.address)
            val repository = SdkCore.instance.repository
            return repository.changeAddress(profile)
        } catch (exception: Exception) {
            // The log line includes the raw input and the full stack trace.
            Logger.warning("Invalid address json: ${this.address}! e: ${exception.stackTraceToString()}")
            return ErrorCode.InvalidParam.value
        }
    }
}
