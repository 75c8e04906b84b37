/*
 * Runs one device-binding operation chosen by caseIndex and reads its arguments from `it`, usually
 * a map keyed by names such as serialNumber and utmSource. Cases 0, 1 and 7 build request objects
 * under support.dispatcher, and cases 3 and 5 cancel jobs in DeviceBindManager.pendingBindings.
 * Cases 2, 4 and 6, and any other index, create a new instance for case 1, 3, 5 or 7 and run it
 * under the dispatcher.
 */
package unnamed

import com.melsatra.sdk.http.NVHttpResponseException
import kotlinx.coroutines.withContext

internal class DeviceBindingLambda(private val support: BindingAnnotationSupport, private val it: Any?, private val caseIndex: Int) {
    /**
     * The result is the built request, Unit after a cancellation, or null when the serial number
     * is missing.
     */
    suspend fun execute(): Any? = when (caseIndex) {
        0 -> withContext(support.dispatcher) {
                QrcodeBindRequest4(it as Map<*, *>)
            }
        1 -> {
                 val tracebackTopFrame = it as Map<String, *>?
                 val leafCallable = tracebackTopFrame?.get("serialNumber") as String? ?: return null
                 val detectedSchemaType = tracebackTopFrame?.get("ssid") as String?
                 val restartStubs = tracebackTopFrame?.get("password") as String?
                 val emptyStubs = tracebackTopFrame?.get("language") as String?
                 val diffCompareArgs = tracebackTopFrame?.get("timezone") as String?
                 val projectToOutput = tracebackTopFrame?.get("timeoutInS") as Int?
                 val matchedSourceNodes = tracebackTopFrame?.get("utmSource") as String?
                 val typeInferenceAnalyzer = tracebackTopFrame?.get("pairKey") as String?
                 val verticalCalls = tracebackTopFrame?.get("allowMethodLan") as Boolean? ?: true
                 // Both allow flags default to true when their key is absent or null, so only an
                 // explicit false turns them off.
                 val startLineNumber = tracebackTopFrame?.get("allowMethodPair") as Boolean? ?: true
                 withContext(support.dispatcher) {
                     // Arguments are positional, with pairKey before serialNumber, so they are not
                     // in the order the keys are read.
                     BindRequest2(typeInferenceAnalyzer, leafCallable, diffCompareArgs, projectToOutput, matchedSourceNodes, detectedSchemaType, restartStubs, emptyStubs, verticalCalls, startLineNumber)
                 }
             }
        2 -> withContext(support.dispatcher) {
                DeviceBindingLambda(support, it, 1).execute()
            }
        3 -> {
                 val localCache = it as Map<String, *>?
                 val navHeaders = localCache?.get("serialNumber") as String?
                 val sharedInstanceChecker = localCache?.get("utmSource") as String?
                 if (navHeaders.isNullOrEmpty()) return null

                 // The log runs before ClassReferences.isValid, so rejected serial numbers are
                 // logged too.
                 Log2.log(DeviceBindManager::class.java, LogHelper.VERBOSE_INSTANCE, "stop binding serialNumber: $navHeaders, utm=${sharedInstanceChecker}", 2)
                 // When no job is stored under the prefixed key, the lookup gives null and nothing
                 // is cancelled.
                 if (ClassReferences.isValid(navHeaders)) {
                     // Pending binding tasks are keyed by the prefixed serial number
                     DeviceBindManager.pendingBindings["\$Nv_" + navHeaders]?.cancel()
                 }
                 Unit
             }
        4 -> withContext(support.dispatcher) {
                DeviceBindingLambda(support, it, 3).execute()
            }
        5 -> {
                Log2.log(DeviceBindManager::class.java, LogHelper.VERBOSE_INSTANCE, "Stop all binding tasks", 2)
                for ((pendingId, pendingJob) in DeviceBindManager.pendingBindings) {
                    LogHelper.info(LogHelper.VERBOSE_INSTANCE, "Stoping binding task: $pendingId", DeviceBindManager::class.simpleName, 2)
                    pendingJob.cancel()
                }
                Unit
            }
        6 -> withContext(support.dispatcher) {
                DeviceBindingLambda(support, it, 5).execute()
            }
        7 -> {
                 val log = it as Map<String, *>?
                 val requestId = log?.get("requestId") as String?
                 val serialNumber = log?.get("serialNumber") as String?
                 val combinedOutputDir = log?.get("utmSource") as String?
                 if (requestId.isNullOrEmpty()) throw NVHttpResponseException(ErrorCode.InvalidParam.value, "request id should not be empty")
                 withContext(support.dispatcher) {
                     QueryRequest(requestId, serialNumber, combinedOutputDir)
                 }
             }
        else -> withContext(support.dispatcher) {
                DeviceBindingLambda(support, it, 7).execute()
            }
    }
}
