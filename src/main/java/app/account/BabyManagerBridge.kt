/*
 * Exposes the baby repository over the "nv_baby_manager" method channel: baby profiles,
 * baby–camera bindings, and statistics and analysis queries. Each of the ten handlers is a suspend
 * lambda that reads string arguments from the call's map, decodes JSON request bodies with
 * kotlinx.serialization, calls the repository returned by api(), and answers with a string.
 * registerHandlers must run before the channel can reach any handler, and it wraps each handler so
 * it runs on a three-thread pool. unregisterHandlers removes the same names and then closes that
 * pool. Failures inside a handler are logged and returned as a JSON-encoded fromThrowable result
 * instead of being thrown.
 */
package app.account

import api.babies.BabyAnalysisDataRequest
import babies.BabyCameraBindingRequest
import babies.BabyCameraUnbindingRequest
import api.babies.BabyStatisticsDataRequest
import api.babies.NewBabyInfo
import app.bridge.MethodChannel
import app.bridge.RouteModule
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger
import app.network.ErrorCode
import app.network.fromThrowable
import app.auth.ApiRepository
import sdk.SdkCore

/**
 * 宝宝管理方法通道桥接：将 'nv_baby_manager' 的方法调用分发到宝宝管理接口
 */
class BabyManagerBridge : RouteModule {

    /**
     * This channel is used both for registration and for removal, so the handler names added in
     * registerHandlers must match the names removed in unregisterHandlers.
     */
    private val babyManager = MethodChannel("nv_baby_manager")
    /**
     * All handlers share these three threads, so at most three calls run at once and further calls
     * wait for a free thread.
     */
    private val scope = newFixedThreadPoolContext(3, "acmecam.prilevex.baby.mgr")

    /**
     * The argument is ignored. The caller receives either the JSON-encoded list or an encoded
     * error, and both arrive as strings.
     */
    private val getBabyInfoList: suspend (Map<String, Any?>?) -> Any = {
        try {
            val babies = api().listBabies()
            Json.encodeToString(babies)
        } catch (t: Exception) {
            // Any Exception from the repository or from encoding ends here, and the converted
            // result is returned as an ordinary value.
            val result = t.fromThrowable()
            Logger.error("getBabyInfoList failed, err: ${t.stackTraceToString()}")
            Json.encodeToString(result)
        }
    }

    private val getBabyInfo: suspend (Map<String, Any?>?) -> Any = { arg ->
        try {
            // A value that is present but not a String makes this cast throw ClassCastException,
            // which the catch below returns encoded like any other failure.
            val babyId = arg?.get("babyId") as String?
            if (babyId.isNullOrEmpty()) {
                // Both null and "" are rejected, so the repository is never called with an empty
                // id.
                throw ErrorCode.InvalidParam.generateException("babyId cannot be null!")
            }
            val baby = api().getBabyInfo(babyId)
            Json.encodeToString(baby)
        } catch (t: Exception) {
            val result = t.fromThrowable()
            Logger.error("getBabyInfo failed, err: ${t.stackTraceToString()}")
            Json.encodeToString(result)
        }
    }

    /**
     * On success the answer is an empty string, so callers tell success from failure by whether
     * the string is empty. For example, a call with no "info" key throws InvalidParam, and its
     * encoded result is returned instead of "".
     */
    private val createBabyInfo: suspend (Map<String, Any?>?) -> Any = { arg ->
        try {
            val info = arg?.get("info") as String?
            if (info.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam.generateException("info cannot be null!")
            }
            // Malformed JSON makes decodeFromString throw, and that exception goes to
            // fromThrowable as it is. Unlike in the statistics and analysis handlers, it is not
            // turned into InvalidParam.
            val baby = Json.decodeFromString<NewBabyInfo>(info)
            api().createBaby(baby)
            ""
        } catch (t: Exception) {
            val result = t.fromThrowable()
            Logger.error("createBabyInfo failed, err: ${t.stackTraceToString()}")
            Json.encodeToString(result)
        }
    }

    /**
     * babyId is checked before info, so a call missing both reports only the babyId error.
     */
    private val updateBabyInfo: suspend (Map<String, Any?>?) -> Any = { arg ->
        try {
            val babyId = arg?.get("babyId") as String?
            if (babyId.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam.generateException("babyId cannot be null!")
            }
            val info = arg?.get("info") as String?
            if (info.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam.generateException("info cannot be null!")
            }
            val baby = Json.decodeFromString<NewBabyInfo>(info)
            api().updateBaby(babyId, baby)
            ""
        } catch (t: Exception) {
            val result = t.fromThrowable()
            Logger.error("updateBabyInfo failed, err: ${t.stackTraceToString()}")
            Json.encodeToString(result)
        }
    }

    private val deleteBabyInfo: suspend (Map<String, Any?>?) -> Any = { arg ->
        try {
            val babyId = arg?.get("babyId") as String?
            if (babyId.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam.generateException("babyId cannot be null!")
            }
            api().deleteBaby(babyId)
            ""
        } catch (t: Exception) {
            val result = t.fromThrowable()
            Logger.error("deleteBabyInfo failed, err: ${t.stackTraceToString()}")
            Json.encodeToString(result)
        }
    }

    private val getBabyCameraBinding: suspend (Map<String, Any?>?) -> Any = { arg ->
        try {
            // Neither value is checked. Either or both may be null or empty, and they are passed
            // to getBabyCameraBinding unchanged.
            val babyId = arg?.get("babyId") as String?
            val sn = arg?.get("serialNumber") as String?
            val binding = api().getBabyCameraBinding(babyId, sn)
            Json.encodeToString(binding)
        } catch (t: Exception) {
            val result = t.fromThrowable()
            Logger.error("getBabyCameraBinding failed, err: ${t.stackTraceToString()}")
            Json.encodeToString(result)
        }
    }

    private val createBabyCameraBinding: suspend (Map<String, Any?>?) -> Any = { arg ->
        try {
            val binding = arg?.get("binding") as String?
            if (binding.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam.generateException("binding cannot be null!")
            }
            // The create and delete binding handlers read the same "binding" key but decode it
            // into different request types, so the JSON the caller sends must fit the type for
            // that method.
            val newBinding = Json.decodeFromString<BabyCameraBindingRequest>(binding)
            api().createBabyBinding(newBinding)
            ""
        } catch (t: Exception) {
            val result = t.fromThrowable()
            Logger.error("createBabyCameraBinding failed, err: ${t.stackTraceToString()}")
            Json.encodeToString(result)
        }
    }

    private val deleteBabyCameraBinding: suspend (Map<String, Any?>?) -> Any = { arg ->
        try {
            val binding = arg?.get("binding") as String?
            if (binding.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam.generateException("binding cannot be null!")
            }
            val unbinding = Json.decodeFromString<BabyCameraUnbindingRequest>(binding)
            api().deleteBabyBinding(unbinding)
            ""
        } catch (t: Exception) {
            val result = t.fromThrowable()
            Logger.error("deleteBabyCameraBinding failed, err: ${t.stackTraceToString()}")
            Json.encodeToString(result)
        }
    }

    private val getStatisticsData: suspend (Map<String, Any?>?) -> Any = { arg ->
        try {
            val reqStr = arg?.get("request") as String?
            // an unparsable request counts as a missing one
            val request = if (!reqStr.isNullOrEmpty()) {
                try {
                    Json.decodeFromString<BabyStatisticsDataRequest>(reqStr)
                } catch (t: Exception) {
                    null
                }
            } else null
            // This is reached for a missing key, an empty string, or JSON that failed to decode,
            // and all three report the same InvalidParam message.
            if (request == null) {
                throw ErrorCode.InvalidParam.generateException("BabyStatisticsDataRequest cannot be null!")
            }
            // Only types is checked: a request whose types is null or an empty list is rejected
            // before any repository call.
            if (request.types.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam.generateException("types and scores cannot be all empty!")
            }
            val data = api().getBabyStatistics(request)
            Json.encodeToString(data)
        } catch (t: Exception) {
            val result = t.fromThrowable()
            Logger.error("getStatisticsData failed, err: ${t.stackTraceToString()}")
            Json.encodeToString(result)
        }
    }

    private val getAnalysisData: suspend (Map<String, Any?>?) -> Any = { arg ->
        try {
            val reqStr = arg?.get("request") as String?
            // an unparsable request counts as a missing one
            val request = if (!reqStr.isNullOrEmpty()) {
                try {
                    Json.decodeFromString<BabyAnalysisDataRequest>(reqStr)
                } catch (t: Exception) {
                    null
                }
            } else null
            if (request == null) {
                throw ErrorCode.InvalidParam.generateException("BabyAnalysisDataRequest cannot be null!")
            }
            // Unlike the statistics handler, which also requires types, this handler checks no
            // field of the analysis request.
            val data = api().getBabyAnalysis(request)
            Json.encodeToString(data)
        } catch (t: Exception) {
            val result = t.fromThrowable()
            Logger.error("getAnalysisData failed, err: ${t.stackTraceToString()}")
            Json.encodeToString(result)
        }
    }

    /**
     * Looked up on every call rather than kept, so each call uses whatever repository
     * SdkCore.instance holds at that moment.
     */
    private fun api(): ApiRepository = SdkCore.repository.babyRepository

    override fun registerHandlers() {
        // This map pairs each channel method name with its handler. Adding a method needs an entry
        // here and a matching removeMethodHandler call in unregisterHandlers.
        val handlers = mapOf(
            "getBabyInfoList" to getBabyInfoList,
            "getBabyInfo" to getBabyInfo,
            "createBabyInfo" to createBabyInfo,
            "updateBabyInfo" to updateBabyInfo,
            "deleteBabyInfo" to deleteBabyInfo,
            "getBabyCameraBinding" to getBabyCameraBinding,
            "createBabyCameraBinding" to createBabyCameraBinding,
            "deleteBabyCameraBinding" to deleteBabyCameraBinding,
            "getStatisticsData" to getStatisticsData,
            "getAnalysisData" to getAnalysisData
        )
        for ((key, handler) in handlers) {
            // every call runs on this bridge's own thread pool
            babyManager.addMethodHandler(key) { arg ->
                withContext(scope) {
                    // The cast is unchecked. An argument that is not a Map fails here with
                    // ClassCastException, outside the handler's try block, so the channel gets
                    // that exception instead of an encoded error.
                    @Suppress("UNCHECKED_CAST")
                    handler(arg as Map<String, Any?>?)
                }
            }
        }
    }

    /**
     * Names are removed one by one and must match the keys used in registerHandlers.
     */
    override fun unregisterHandlers() {
        babyManager.removeMethodHandler("getBabyInfoList")
        babyManager.removeMethodHandler("getBabyInfo")
        babyManager.removeMethodHandler("createBabyInfo")
        babyManager.removeMethodHandler("updateBabyInfo")
        babyManager.removeMethodHandler("deleteBabyInfo")
        babyManager.removeMethodHandler("getBabyCameraBinding")
        babyManager.removeMethodHandler("createBabyCameraBinding")
        babyManager.removeMethodHandler("deleteBabyCameraBinding")
        babyManager.removeMethodHandler("getStatisticsData")
        babyManager.removeMethodHandler("getAnalysisData")
        // The pool is closed only after every handler has been removed, so this channel can no
        // longer dispatch new calls to it. A closed dispatcher cannot be used again.
        scope.close()
    }

}
