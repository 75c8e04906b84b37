/*
 * Exposes device-sharing operations to the other side of the "nv_device_sharing" method channel.
 * Each handler takes a map of string arguments and checks them first. It then either looks up a
 * device through DeviceManager, calls SharingFactory.repository, or calls SdkCore's sharing API,
 * and always answers with a string or null. A string reply is kotlinx.serialization JSON, an
 * ErrorCode result string, or serialized error info. registerHandlers must run before any call can
 * arrive, and unregisterHandlers removes the same fourteen names and closes the three-thread pool
 * that every handler except getAbility runs on.
 */
package device

import a4x.http.A4xApiException
import a4x.http.toErrorInfo
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.device.props.SharingFactory
import app.device2.DeviceManager
import app.device7.DeviceSharingApproval
import app.device7.DeviceSharingRelationship
import app.device7.DeviceSharingRelationships
import app.device7.DeviceSharingRelationshipsAbility
import app.device7.ShareInfo
import app.network.ErrorCode
import app.network.fromThrowable
import app.network.toJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import logging.Logger
import sdk.SdkCore
import sharing.CreateSharingLinkRequest
import sharing.FinishSharingByUsingCodeRequest
import sharing.GetSharingInfoByCodeRequest

/**
 * Keeps no per-call state beyond the channel and its pool, so each handler reads its inputs only
 * from the argument map and from the shared DeviceManager, SharingFactory.repository and
 * SdkCore.serviceHub.
 */
class DeviceSharingBridge : RouteModule {
    /**
     * Every name attached to this channel in registerHandlers must also be removed in
     * unregisterHandlers, or its handler stays bound.
     */
    private val channel = MethodChannel("nv_device_sharing")
    /**
     * A fixed pool of three threads shared by thirteen of the handlers; at most three handler
     * bodies execute on it at the same moment, and a handler that suspends frees its thread for
     * another. It is closed in unregisterHandlers.
     */
    private val scope = newFixedThreadPoolContext(3, "acme.prilevex.devicesharing")

    override fun registerHandlers() {
        // With immediate, a getAbility call that already arrives on the main thread runs without
        // being redispatched.
        val main = Dispatchers.Main.immediate
        val pool = scope
        // Each lambda casts the raw argument to a nullable map. A null argument passes the cast
        // and ends on a handler's invalid-args path, while a non-map argument throws
        // ClassCastException before any handler's try block, so it reaches the channel instead of
        // becoming an error string. Note that "getSharingInfo" maps to getShareId,
        // "buildRelationshipByUserName" maps to buildRelationship, and listApprovals ignores its
        // argument.
        val handlers = mapOf<String, suspend (Any?) -> Any?>(
            "getAbility" to { withContext(main) { getRelationshipsAbility(it as Map<String, Any>?) } },
            "listRelationships" to { withContext(pool) { listRelationships(it as Map<String, Any>?) } },
            "deleteRelationship" to { withContext(pool) { deleteRelationship(it as Map<String, Any>?) } },
            "enableRelationship" to { withContext(pool) { enableRelationship(it as Map<String, Any>?) } },
            "disableRelationship" to { withContext(pool) { disableRelationship(it as Map<String, Any>?) } },
            "buildRelationshipByUserName" to { withContext(pool) { buildRelationship(it as Map<String, Any>?) } },
            "getSharingInfo" to { withContext(pool) { getShareId(it as Map<String, Any>?) } },
            "requestShare" to { withContext(pool) { requestShare(it as Map<String, Any>?) } },
            "listApprovals" to { withContext(pool) { listApprovals() } },
            "acceptApproval" to { withContext(pool) { acceptApproval(it as Map<String, Any>?) } },
            "rejectApproval" to { withContext(pool) { rejectApproval(it as Map<String, Any>?) } },
            "createSharingLink" to { withContext(pool) { createSharingLink(it as Map<String, Any>?) } },
            "getSharingInfoByCode" to { withContext(pool) { getSharingInfoByCode(it as Map<String, Any>?) } },
            "finishSharingByUsingCode" to { withContext(pool) { finishSharingByUsingCode(it as Map<String, Any>?) } },
            )
        // The map keys are distinct, so each method name is attached exactly once, in no required
        // order.
        for ((method, handler) in handlers) {
            channel.addMethodHandler(method, handler)
        }
    }

    /**
     * Handlers are removed first so that new calls stop reaching them before the pool they
     * dispatch to is closed.
     */
    override fun unregisterHandlers() {

        // Must list the same fourteen names as the map in registerHandlers.
        listOf(
            "getAbility",
            "listRelationships",
            "deleteRelationship",
            "enableRelationship",
            "disableRelationship",
            "buildRelationshipByUserName",
            "getSharingInfo",
            "requestShare",
            "listApprovals",
            "acceptApproval",
            "rejectApproval",
            "createSharingLink",
            "getSharingInfoByCode",
            "finishSharingByUsingCode",
            )
            .forEach { channel.removeMethodHandler(it) }
        // Releases the pool's three threads.
        scope.close()
    }

    /**
     * Returns relationshipManager.session encoded as DeviceSharingRelationshipsAbility JSON. It
     * returns null when the serial number is null or empty, when the device is not found, or when
     * any exception occurs. Failures are only logged, so the caller receives null with no error
     * detail.
     */
    private suspend fun getRelationshipsAbility(args: Map<String, Any>?): String? {
        val sn = args?.get("serialNumber") as String?
        if (sn == null || sn.isEmpty()) {
            Logger.errorLazy {
                "Invalid args: sn=$sn"
            }
            return null
        }
        try {
            // Each handler passes its own operation name as controlSessionId for the lookup.
            val device = DeviceManager.findDevice(sn, controlSessionId = "getRelationshipsAbility")
            if (device == null) {
                Logger.debugLazy { "$sn: Device not found!" }
                return null
            }
            // Encoded with the DeviceSharingRelationshipsAbility serializer, so only the fields
            // known to that serializer reach the JSON.
            val ability = device.relationshipManager.session
            return Json.encodeToString(DeviceSharingRelationshipsAbility.serializer(), ability)
        } catch (ex: Exception) {
            Logger.errorLazy {
                "$sn listRelationships error(" + ex.fromThrowable().toJson() + "): " +
                        ex.stackTraceToString()
            }
        }
        return null
    }

    /**
     * Follows the same validation and null-on-failure shape as getRelationshipsAbility, but its
     * data comes from relationshipManager.connect().
     */
    private suspend fun listRelationships(args: Map<String, Any>?): String? {
        val sn = args?.get("serialNumber") as String?
        if (sn == null || sn.isEmpty()) {
            Logger.errorLazy {
                "Invalid args: sn=$sn"
            }
            return null
        }
        try {
            val device = DeviceManager.findDevice(sn, controlSessionId = "listRelationships")
            if (device == null) {
                Logger.debugLazy { "$sn: Device not found!" }
                return null
            }
            // The cast sits inside the try, so a connect() result of another type throws
            // ClassCastException, which is logged and turned into the null return.
            val relationships = device.relationshipManager.connect() as DeviceSharingRelationships
            return Json.encodeToString(DeviceSharingRelationships.serializer(), relationships)
        } catch (ex: Exception) {
            Logger.errorLazy {
                "$sn listRelationships error(" + ex.fromThrowable().toJson() + "): " +
                        ex.stackTraceToString()
            }
        }
        return null
    }

    /**
     * Shared contract of enable, disable and delete: it needs a non-empty serialNumber and a
     * relationship JSON string, and it never returns null. Example:
     * {"serialNumber":"X","relationship":""} fails isEmpty and returns an InvalidParam result with
     * "Invalid args: sn=X, relationship:".
     */
    private suspend fun enableRelationship(args: Map<String, Any>?): String {
        val sn = args?.get("serialNumber") as String?
        val relationshipJson = args?.get("relationship") as String?
        if (sn == null || sn.isEmpty() || relationshipJson == null || relationshipJson.isEmpty()) {
            return ErrorCode.InvalidParam.toResultString("Invalid args: sn=$sn, relationship:$relationshipJson")
        }
        try {
            val device = DeviceManager.findDevice(sn, controlSessionId = "enableRelationship")
            if (device == null) {
                // An unknown device is reported as InvalidParam, not as a distinct error code.
                return ErrorCode.InvalidParam.toResultString("$sn: Device not found!")
            }
            // Malformed relationship JSON throws from decodeFromString inside the try, so it comes
            // back as fromThrowable error JSON.
            val relationship = Json
                .decodeFromString(
                    DeviceSharingRelationship.serializer(),
                    relationshipJson,
                )
            // The decoded relationship goes to relationshipManager.stopStream; the OK result means
            // only that this call returned without throwing.
            device.relationshipManager.stopStream(relationship)
            return ErrorCode.OK.toResultString("")
        } catch (e: A4xApiException) {
            val error = e.toErrorInfo().toJson()
            Logger.errorLazy {
                "$sn enable relationship error($error): " + e.stackTraceToString()
            }
            // The error JSON is returned as the call's result, and the caller is expected to tell
            // it apart from the OK result string.
            return error
        } catch (ex: Exception) {
            val error = ex.fromThrowable().toJson()
            Logger.errorLazy {
                "$sn enable relationship error($error): " + ex.stackTraceToString()
            }
            return error
        }
    }

    /**
     * Same contract as enableRelationship; the decoded relationship goes to
     * relationshipManager.sendStreamCommand.
     */
    private suspend fun disableRelationship(args: Map<String, Any>?): String {
        val sn = args?.get("serialNumber") as String?
        val relationshipJson = args?.get("relationship") as String?
        if (sn == null || sn.isEmpty() || relationshipJson == null || relationshipJson.isEmpty()) {
            return ErrorCode.InvalidParam.toResultString("Invalid args: sn=$sn, relationship:$relationshipJson")
        }
        try {
            val device = DeviceManager.findDevice(sn, controlSessionId = "disableRelationship")
            if (device == null) {
                return ErrorCode.InvalidParam.toResultString("$sn: Device not found!")
            }
            val relationship = Json
                .decodeFromString(DeviceSharingRelationship.serializer(), relationshipJson)
            device.relationshipManager.sendStreamCommand(relationship)
            return ErrorCode.OK.toResultString("")
        } catch (e: A4xApiException) {
            val error = e.toErrorInfo().toJson()
            Logger.errorLazy {
                "$sn disable relationship error($error): " + e.stackTraceToString()
            }
            return error
        } catch (ex: Exception) {
            val error = ex.fromThrowable().toJson()
            Logger.errorLazy {
                "$sn disable relationship error($error): " + ex.stackTraceToString()
            }
            return error
        }
    }

    /**
     * Same contract as enableRelationship; the decoded relationship goes to
     * relationshipManager.startStream.
     */
    private suspend fun deleteRelationship(args: Map<String, Any>?): String {
        val sn = args?.get("serialNumber") as String?
        val relationshipJson = args?.get("relationship") as String?
        if (sn == null || sn.isEmpty() || relationshipJson == null || relationshipJson.isEmpty()) {
            return ErrorCode.InvalidParam.toResultString("Invalid args: sn=$sn, relationship:$relationshipJson")
        }
        try {
            val device = DeviceManager.findDevice(sn, controlSessionId = "deleteRelationship")
            if (device == null) {
                return ErrorCode.InvalidParam.toResultString("$sn: Device not found!")
            }
            val relationship = Json
                .decodeFromString(
                    DeviceSharingRelationship.serializer(),
                    relationshipJson,
                )
            device.relationshipManager.startStream(relationship)
            return ErrorCode.OK.toResultString("")
        } catch (e: A4xApiException) {
            val error = e.toErrorInfo().toJson()
            Logger.errorLazy {
                "$sn delete relationship error($error): " + e.stackTraceToString()
            }
            return error
        } catch (ex: Exception) {
            val error = ex.fromThrowable().toJson()
            Logger.errorLazy {
                "$sn delete relationship error($error): " + ex.stackTraceToString()
            }
            return error
        }
    }

    /*分享设备相关*/
    private suspend fun listApprovals(): String? {
        // Declared without a value; only the A4xApiException branch assigns and returns it.
        val error: String
        try {
            // Returns the approvals from SharingFactory.repository.getConfig() as a JSON array.
            // The unchecked cast checks only that the result is a List, so an element of another
            // type fails later inside encodeToString; because that is still in the try, it ends in
            // the null return.
            @Suppress("UNCHECKED_CAST")
            val approvals = SharingFactory.repository.getConfig() as List<DeviceSharingApproval>
            return Json
                .encodeToString(ListSerializer(DeviceSharingApproval.serializer()), approvals)
        } catch (e: A4xApiException) {
            error = e.toErrorInfo().toJson()
            Logger.errorLazy {
                "list approvals  error($error): " + e.stackTraceToString()
            }
            // API errors give error JSON, whereas any other exception is only logged and the
            // method falls through to return null.
            return error
        } catch (ex: Exception) {
            val errorJson = ex.fromThrowable().toJson()
            Logger.errorLazy {
                "list approvals  error($errorJson): " + ex.stackTraceToString()
            }
        }
        return null
    }

    /**
     * Needs an approval JSON string, decodes it and hands it to repository.sendCommand, then
     * returns OK, InvalidParam or error JSON. Every path yields a string.
     */
    private suspend fun acceptApproval(args: Map<String, Any>?): String {
        val approvalJson = args?.get("approval") as String?
        val error: String
        if (approvalJson == null || approvalJson.isEmpty()) {
            return ErrorCode.InvalidParam.toResultString("Invalid args: approval=$approvalJson")
        }
        try {
            val approval = Json
                .decodeFromString(
                    DeviceSharingApproval.serializer(),
                    approvalJson,
                )
            SharingFactory.repository.sendCommand(approval)
            return ErrorCode.OK.toResultString("")
        } catch (e: A4xApiException) {
            error = e.toErrorInfo().toJson()
            Logger.errorLazy {
                "accept approval ($approvalJson) error($error): " + e.stackTraceToString()
            }
            return error
        } catch (ex: Exception) {
            // Assigns the definite-assignment val error, which the return after the try then uses.
            error = ex.fromThrowable().toJson()
            Logger.errorLazy {
                "accept approval ($approvalJson) error($error): " + ex.stackTraceToString()
            }
        }
        // Reached only from the general catch, after error has been assigned.
        return error
    }

    /**
     * Same contract as acceptApproval, but the decoded approval goes to repository.sendRequest.
     */
    private suspend fun rejectApproval(args: Map<String, Any>?): String {
        val approvalJson = args?.get("approval") as String?
        val error: String
        if (approvalJson == null || approvalJson.isEmpty()) {
            return ErrorCode.InvalidParam.toResultString("Invalid args: approval=$approvalJson")
        }
        try {
            val approval = Json.decodeFromString(DeviceSharingApproval.serializer(), approvalJson)
            SharingFactory.repository.sendRequest(approval)
            return ErrorCode.OK.toResultString("")
        } catch (e: A4xApiException) {
            error = e.toErrorInfo().toJson()
            Logger.errorLazy {
                "reject approval ($approvalJson) error($error): " + e.stackTraceToString()
            }
            return error
        } catch (ex: Exception) {
            error = ex.fromThrowable().toJson()
            Logger.errorLazy {
                "reject approval ($approvalJson) error($error): " + ex.stackTraceToString()
            }
        }
        return error
    }

    /**
     * Passes shareId to repository.getSetting and discards its result, reporting only OK,
     * InvalidParam or error JSON.
     */
    private suspend fun requestShare(args: Map<String, Any>?): String {
        val shareId = args?.get("shareId") as String?
        val error: String
        if (shareId == null || shareId.isEmpty()) {
            return ErrorCode.InvalidParam.toResultString("Invalid args: shareId=$shareId")
        }
        try {
            SharingFactory.repository.getSetting(shareId)
            return ErrorCode.OK.toResultString("")
        } catch (e: A4xApiException) {
            error = e.toErrorInfo().toJson()
            Logger.errorLazy { "request share($shareId) error($error): " + e.stackTraceToString() }
            return error
        } catch (ex: Exception) {
            error = ex.fromThrowable().toJson()
            Logger.errorLazy { "request share($shareId) error($error): " + ex.stackTraceToString() }
        }
        return error
    }

    /**
     * Handles the "getSharingInfo" channel method. A missing serial number gives null without a
     * result string. API errors give error JSON, and any other exception, a failed cast included,
     * is logged and gives null.
     */
    private suspend fun getShareId(args: Map<String, Any>?): String? {
        var sn = args?.get("serialNumber") as String?
        if (sn == null || sn.isEmpty()) {
            Logger.errorLazy {
                "Invalid args: sn=$sn"
            }
            return null
        }
        try {
            // The cast sits inside the try, so a getStatus result that is not a ShareInfo falls to
            // the general catch.
            val shareInfo = SharingFactory.repository.getStatus(sn) as ShareInfo
            return Json.encodeToString(ShareInfo.serializer(), shareInfo)
        } catch (e: A4xApiException) {
            val error = e.toErrorInfo().toJson()
            Logger.errorLazy {
                "get shareId for $sn error($error): " + e.stackTraceToString()
            }
            return error
        } catch (ex: Exception) {
            val error = ex.fromThrowable().toJson()
            Logger.errorLazy {
                "get shareId for $sn error($error): " + ex.stackTraceToString()
            }
        }
        return null
    }

    /**
     * Handles "buildRelationshipByUserName". It needs both serialNumber and username, finds the
     * device and passes the username to relationshipManager.getToken, whose return value is
     * dropped.
     */
    private suspend fun buildRelationship(args: Map<String, Any>?): String {
        val sn = args?.get("serialNumber") as String?
        val username = args?.get("username") as String?
        val error: String
        if (sn == null ||
            sn.isEmpty() ||
            username == null ||
            username.isEmpty()
        ) {
            return ErrorCode.InvalidParam.toResultString("Invalid args: sn=$sn, username:$username")
        }
        try {
            val device = DeviceManager.findDevice(sn, controlSessionId = "buildRelationshipByUserName")
            if (device == null) {
                // As in the other device handlers, a missing device is reported as InvalidParam.
                return ErrorCode.InvalidParam.toResultString("$sn: Device not found!")
            }
            device.relationshipManager.getToken(username)
            return ErrorCode.OK.toResultString("")
        } catch (e: A4xApiException) {
            error = e.toErrorInfo().toJson()
            Logger.errorLazy {
                "share $sn to $username error($error): " + e.stackTraceToString()
            }
            return error
        } catch (ex: Exception) {
            error = ex.fromThrowable().toJson()
            Logger.errorLazy {
                "share $sn to $username error($error): " + ex.stackTraceToString()
            }
        }
        // Reached only from the general catch, after error has been assigned.
        return error
    }

    /**
     * 创建分享链接
     */
    private suspend fun createSharingLink(args: Map<String, Any>?): String {
        // The request arrives as JSON text and is decoded to CreateSharingLinkRequest before
        // sharingApi is called.
        val requestJson = args?.get("request") as String?
        val error: String
        if (requestJson == null || requestJson.isEmpty()) {
            return ErrorCode.InvalidParam.toResultString("Invalid args: createSharingLink.request=$requestJson")
        }
        try {
            val request = Json.decodeFromString(CreateSharingLinkRequest.serializer(), requestJson)
            val response = SdkCore.serviceHub.sharingApi.createSharingLink(request)
            // The reply is the response's toString output, not a kotlinx.serialization encoding,
            // so its format depends entirely on the response type.
            return response.toString()
        } catch (e: Exception) {
            error = e.fromThrowable().toJson()
            Logger.errorLazy { "Create sharing link failed: json:$requestJson, error:$error, stack:" + e.stackTraceToString() }
            return error
        }
    }

    /**
     * 根据短码获取分享信息
     */
    private suspend fun getSharingInfoByCode(args: Map<String, Any>?): String {
        // Same shape as createSharingLink: it decodes GetSharingInfoByCodeRequest, calls
        // sharingApi, and returns the response's toString.
        val requestJson = args?.get("request") as String?
        val error: String
        if (requestJson == null || requestJson.isEmpty()) {
            return ErrorCode.InvalidParam.toResultString("Invalid args: getSharingInfoByCode.request=$requestJson")
        }
        try {
            val request = Json.decodeFromString(GetSharingInfoByCodeRequest.serializer(), requestJson)
            val response = SdkCore.serviceHub.sharingApi.getSharingInfoByCode(request)
            // Decode failures and API failures alike end in the catch below as fromThrowable JSON.
            return response.toString()
        } catch (e: Exception) {
            error = e.fromThrowable().toJson()
            Logger.errorLazy { "Get sharing info by code failed: json:$requestJson, error:$error, stack:" + e.stackTraceToString() }
            return error
        }
    }

    /**
     * 通过短码完成分享
     */
    private suspend fun finishSharingByUsingCode(args: Map<String, Any>?): String {
        // Same shape as createSharingLink: it decodes FinishSharingByUsingCodeRequest, calls
        // sharingApi, and returns the response's toString.
        val requestJson = args?.get("request") as String?
        val error: String
        if (requestJson == null || requestJson.isEmpty()) {
            return ErrorCode.InvalidParam.toResultString("Invalid args: finishSharingByUsingCode.request=$requestJson")
        }
        try {
            val request = Json.decodeFromString(FinishSharingByUsingCodeRequest.serializer(), requestJson)
            val response = SdkCore.serviceHub.sharingApi.finishSharingByUsingCode(request)
            return response.toString()
        } catch (e: Exception) {
            error = e.fromThrowable().toJson()
            // The log line includes the raw request JSON along with the error and its stack trace.
            Logger.errorLazy { "Finish sharing by using code failed: json:$requestJson, error:$error, stack:" + e.stackTraceToString() }
            return error
        }
    }

}
