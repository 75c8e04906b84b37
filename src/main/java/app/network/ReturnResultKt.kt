/*
 * Turns a ReturnResult into JSON or an ErrorCode, and maps exceptions to a ReturnResult.
 * fromThrowable checks the exact network classes first, then returns an ApiException's own result,
 * then handles timeouts and missing devices. Anything else becomes UnknownException. The generated
 * message is the exception's qualified class name followed by its message.
 */
package app.network

import devices2.DeviceNotFoundException

import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import java.net.SocketTimeoutException

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun ReturnResult.toJson(): String = Json.encodeToString(ReturnResult.serializer(), this)
/**
 * Keys set in action are added after ret and msg. Putting ret or msg again replaces the earlier
 * value, because the builder keeps one value per key.
 */
fun ReturnResult.toJsonWith(action: JsonObjectBuilder.() -> Unit): String = Json.let { codec ->
    val extra = buildJsonObject {
        put("ret", code)
        put("msg", description)
        action.invoke(this)
    }
    codec.encodeToString(JsonObject.serializer(), extra)
}

val ReturnResult.errorCode: ErrorCode
    get() {
        return ErrorCode.fromValue(code)
    }

fun Throwable.fromThrowable(): ReturnResult {
    // The network check comes first, so an exact ConnectTimeoutException maps to NetworkUnavailable rather than
    // NetworkTimeout.
    return if (isNetworkError) {
        errorOf(ErrorCode.NetworkUnavailable)
    } else {
        when (this) {
            is ApiException -> result
            is SocketTimeoutException, is ConnectTimeoutException, is HttpRequestTimeoutException -> {
                errorOf(ErrorCode.NetworkTimeout)
            }

            is DeviceNotFoundException -> {
                errorOf(ErrorCode.DeviceNotExists)
            }

            else -> {
                errorOf(ErrorCode.UnknownException)
            }
        }
    }
}

/**
 * The message can be null, which gives text such as java.io.IOException: null.
 */
private fun Throwable.errorOf(errorCode: ErrorCode) = ReturnResult(errorCode.value, "${this::class.qualifiedName}: $message")

/**
 * Does the same conversion as the errorCode property.
 */
fun ReturnResult.toErrorCode(): ErrorCode = ErrorCode.fromValue(code)
