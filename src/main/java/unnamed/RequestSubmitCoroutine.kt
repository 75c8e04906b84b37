/*
 * Runs one request or report call on the service's dispatcher, choosing the call and its index by
 * mode and reading the input string from the data map. Every failure is rethrown as an
 * NVHttpResponseException with code 30. If the shared checkpoint still has no contents, the error
 * is InvalidParam quoting the input; otherwise it is mapped from the exception. The fallback mode
 * instead decodes a notification setting into the checkpoint before calling.
 */
package unnamed

import com.melsatra.sdk.http.NVHttpResponseException

/**
 * Submits a request or report taken from the given data; [mode] selects which call is made.
 * A missing checkpoint content is reported as invalid request content, other failures are mapped from the exception.
 */
class RequestSubmitCoroutine(private val service: UserManager, val mode: Int) {

    /**
     * Modes 0, 1 and the fallback return the call's result cast to String?. Modes 2 to 5 discard
     * the result and return Unit.
     */
    suspend fun run(data: Map<String, Any>?): Any? {
        when (mode) {
            0 ->  {
                // A null map or a missing key yields null. A value that is not a String fails this
                // cast before the try, so it escapes unwrapped.
                val request = data?.get("request") as String?
                val checkpoint = CheckPointer(0)

                // The checkpoint goes into the call, and its contents are read again in the catch
                // to choose the reported error.
                try {
                    val result = CoroutineLauncher.runOn(service.dispatcher, RequestCall(checkpoint, request, null, 0))
                    return result as String?
                } catch (e: Exception) {
                    // The error text only names the input. In mode 0 a null request is passed
                    // through without a check, so any failure while contents is still null reads
                    // "Invalid request content: null".
                    throw NVHttpResponseException(
                        if (checkpoint.contents == null) ErrorCode.InvalidParam.toReturnResult("Invalid request content: $request")
                        else ExceptionMapper.toResult(e),
                        null, null, null, 30)
                }
            }
            1 -> {
                val request = data?.get("request") as String?
                val checkpoint = CheckPointer(0)

                try {
                    // This check is inside the try, so an empty request surfaces as InvalidParam
                    // rather than as an IllegalArgumentException. For example, "" in mode 1 leaves
                    // contents null and yields "Invalid request content: ".
                    if (request == null || request.isEmpty()) {
                        throw IllegalArgumentException("request cannot be null!")
                    }
                    val result = CoroutineLauncher.runOn(service.dispatcher, RequestCall(checkpoint, request, null, 1))
                    return result as String?
                } catch (e: Exception) {
                    throw NVHttpResponseException(
                        if (checkpoint.contents == null) ErrorCode.InvalidParam.toReturnResult("Invalid request content: $request")
                        else ExceptionMapper.toResult(e),
                        null, null, null, 30)
                }
            }
            2 -> {
                val request = data?.get("request") as String?
                val checkpoint = CheckPointer(0)

                try {
                    if (request == null || request.isEmpty()) {
                        throw IllegalArgumentException("request cannot be null!")
                    }
                    // Any return value here is ignored, and control falls through to return Unit.
                    CoroutineLauncher.runOn(service.dispatcher, RequestCall(checkpoint, request, null, 2))
                } catch (e: Exception) {
                    throw NVHttpResponseException(
                        if (checkpoint.contents == null) ErrorCode.InvalidParam.toReturnResult("Invalid request content: $request")
                        else ExceptionMapper.toResult(e),
                        null, null, null, 30)
                }
            }
            3 -> {
                // Modes 3 and 4 read the "report" key, not "request".
                val report = data?.get("report") as String?
                val checkpoint = CheckPointer(0)

                try {
                    if (report == null || report.isEmpty()) {
                        throw IllegalArgumentException("report cannot be null!")
                    }
                    // Mode 3 uses upload index 0 and mode 4 uses index 1.
                    CoroutineLauncher.runOn(service.dispatcher, ReportUploadLambda(checkpoint, report, null, 0))
                } catch (e: Exception) {
                    throw NVHttpResponseException(
                        if (checkpoint.contents == null) ErrorCode.InvalidParam.toReturnResult("Invalid request content: $report")
                        else ExceptionMapper.toResult(e),
                        null, null, null, 30)
                }
            }
            4 -> {
                val report = data?.get("report") as String?
                val checkpoint = CheckPointer(0)

                try {
                    if (report == null || report.isEmpty()) {
                        throw IllegalArgumentException("report cannot be null!")
                    }
                    CoroutineLauncher.runOn(service.dispatcher, ReportUploadLambda(checkpoint, report, null, 1))
                }catch (e: Exception) {
                    // Of all the modes, only mode 4 logs the failure before rethrowing it.
                    Log2.log(6, null, "submitRateReport failed: ".plus(ExceptionFormatter.describe(e)), null)
                    throw NVHttpResponseException(
                        if (checkpoint.contents == null) ErrorCode.InvalidParam.toReturnResult("Invalid request content: $report")
                        else ExceptionMapper.toResult(e),
                        null, null, null, 30)
                }
            }
            5 -> {
                // Mode 5 reads "request" but sends it through the report upload call with index 2.
                val request = data?.get("request") as String?
                val checkpoint = CheckPointer(0)

                try {
                    if (request == null || request.isEmpty()) {
                        throw IllegalArgumentException("request cannot be null!")
                    }
                    CoroutineLauncher.runOn(service.dispatcher, ReportUploadLambda(checkpoint, request, null, 2))
                } catch (e: Exception) {
                    throw NVHttpResponseException(
                        if (checkpoint.contents == null) ErrorCode.InvalidParam.toReturnResult("Invalid request content: $request")
                        else ExceptionMapper.toResult(e),
                        null, null, null, 30)
                }
            }
            else -> {
                // Any mode outside 0 to 5, including negative values, lands here.
                val request = data?.get("userNotificationSetting") as String?
                val checkpoint = CheckPointer(0)

                // Unlike the other modes, empty input here is reported through ErrorReporter and
                // returns null instead of throwing.
                if (request == null || request.isEmpty()) {
                    ErrorReporter.fail("request cannot be null!")
                    return null
                }

                try {
                    // A decode failure throws before contents is set, so bad JSON is reported as
                    // InvalidParam. Once decoding succeeds, contents is non-null, and later
                    // failures go through ExceptionMapper.
                    val userNotificationBody = JsonFormat.instance.decodeFromString(UserNotificationSetting.serializer(), request)
                    checkpoint.contents = userNotificationBody

                    // No request string is passed; the call gets the decoded body only through the
                    // checkpoint.
                    val result = CoroutineLauncher.runOn(service.dispatcher, BridgeCall(checkpoint, null, 11))
                    return result as String?
                } catch (e: Exception) {
                    throw NVHttpResponseException(
                        if (checkpoint.contents == null) ErrorCode.InvalidParam.toReturnResult("Invalid request content: $request")
                        else ExceptionMapper.toResult(e),
                        null, null, null, 30)
                }
            }
        }
        // Only modes 2 to 5 reach this return, after their call completes without throwing.
        return Unit
    }
}
