/*
 * Routes named method-channel calls from the bridge to the SdkCore repository and service hub, and
 * pushes session-start and session-finish events on a separate event channel. registerHandlers
 * maps each method name to a suspend lambda, and unregisterHandlers removes those names, drops the
 * cache registration, closes the worker pool and ends the event stream, so it has to be the last
 * call. Most handlers cast the argument to a string-keyed map, check the keys they need, and
 * switch to the worker pool for the repository call. Handlers that take a JSON string parse it
 * first, and whether that parse got through decides between an InvalidParam error and the error
 * mapped from the thrown exception. AvatarLocation turns a user's icon fields into the bucket, key
 * and region used to sign avatar URLs.
 */
package app.account

import app.auth.CacheClearable
import app.auth.CacheRegistry
import app.auth.LoginStateKey
import app.bridge.EventChannel
import app.bridge.RouteModule
import app.bridge.MethodChannel
import app.network.ApiException
import app.network.ErrorCode
import app.network.fromThrowable
import app.identity.IdentityVerificationResult
import sdk.SdkCore
import app.bridge.bridgeDispatcher
import app.validation.ContactValidator
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger
import sdk.users.info.UserInfo2
import users.SendVerificationCodeChannel
import app.push.ReportRequest
import users.ThirdPartyLoginVendor
import users.UserNotificationSetting

/**
 * Exposes the SdkCore repository's user calls over the "nv_user_manager" method channel and
 * pushes login and logout events on the event channel. A handler reports bad input in one of three
 * ways: it returns ErrorCode.InvalidParam's value as a normal result, it throws ApiException, or
 * it throws IllegalArgumentException directly.
 */
internal class UserManager : RouteModule, CacheClearable {
    /**
     * Incoming calls are matched by method name on this channel; the names registered and removed
     * below must match what the other side sends.
     */
    private val methodChannel = MethodChannel("nv_user_manager")
    /**
     * Carries JSON-encoded UserManagerEvent strings only, written by clearCache and onLoginSuccess
     * and closed by unregisterHandlers.
     */
    private val eventChannel = EventChannel("nv_user_manager_event")
    /**
     * Despite its name this is a dispatcher backed by three threads, so at most three handler
     * bodies that switch to it run at the same time; it is closed in unregisterHandlers and is not
     * usable afterwards.
     */
    private val scope = newFixedThreadPoolContext(3, "acmecam.prilevex.user.mgr")

    /**
     * Answers whether a token is stored, not whether it is still accepted by the server.
     */
    private val isLoggedInHandler: suspend (args: Any?) -> Any? = {
        withContext(scope) { SdkCore.instance.repository.hasStoredToken() }
    }

    /**
     * Both vendor and code must be present strings, otherwise the InvalidParam code is returned as
     * an ordinary result rather than thrown.
     */
    private val thirdPartyLoginHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val vendorName = args?.get("vendor") as String?
        val code = args?.get("code") as String?

        if (vendorName == null || code == null) {
            ErrorCode.InvalidParam.value
        } else {
            // Enum valueOf throws IllegalArgumentException for a name that matches no
            // ThirdPartyLoginVendor constant, and this happens outside any try, so the caller sees
            // that exception directly.
            val vendor = ThirdPartyLoginVendor.valueOf(vendorName)
            withContext(scope) {
                SdkCore.instance.repository.loginWithCredentials(vendor, code)
            }
        }
    }

    /**
     * Missing username or password yields the InvalidParam code as a normal return value; empty
     * strings are not rejected here and go on to the repository.
     */
    private val userLoginHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val username = args?.get("username") as String?
        val password = args?.get("password") as String?

        if (username == null || password == null) {
            ErrorCode.InvalidParam.value
        } else {
            withContext(scope) {
                SdkCore.instance.repository.login(username, password)
            }
        }
    }

    /**
     * Returns whatever the repository's logout returns; the session-finished event is sent by
     * clearCache, not here.
     */
    private val userLogoutHandler: suspend (args: Any?) -> Any? = {
        withContext(scope) { SdkCore.instance.repository.logout() }
    }

    /**
     * Runs on the caller's context without switching to the pool; when no user is loaded, the
     * nullable value encodes as the JSON text null.
     */
    private val getUserInfoHandler: suspend (args: Any?) -> Any? = {
        Json.encodeToString(SdkCore.instance.repository.profileService.getUserInfo())
    }

    /**
     * userId doubles as a marker: it is set only once the cast succeeds, so the catch can tell bad
     * input from a failed fetch.
     */
    private val getOtherUserInfoHandler: suspend (args: Any?) -> String = { args ->
        var userId: Int? = null
        try {
            val args = args as? Map<String, Any?>
            // A missing key makes this a cast of null to Int, and a value such as the string "7"
            // fails the cast; both leave userId null, so the catch reports InvalidParam with the
            // original arguments. With userId 7 and a failing fetch, the fetch error is mapped
            // through fromThrowable instead.
            userId = args?.get("userId") as Int
            Json.encodeToString(withContext(scope) {
                SdkCore.instance.serviceHub.userApi.getOtherUserInfo(
                    userId
                )
            })
        } catch (e: Exception) {
            throw ApiException(
                if (userId == null)
                    ErrorCode.InvalidParam.toReturnResult("Invalid arguments for fetching other user info: $args")
                else
                    e.fromThrowable()
            )
        }
    }

    /**
     * Signs the logged-in user's own avatar, taking bucket and key from
     * AvatarLocation.fromUserInfo; no duration is passed, so the repository's default applies.
     */
    private val getSignedUserAvatarUrlHandler: suspend (args: Any?) -> Any? = {
        withContext(scope) {
            // Both non-null assertions throw when no user is logged in.
            SdkCore.instance.repository.getUserAvatarSignedUrl(
                AvatarLocation.fromUserInfo(SdkCore.instance.repository.profileService.getUserInfo()!!).bucket,
                AvatarLocation.fromUserInfo(SdkCore.instance.repository.profileService.getUserInfo()!!).key
            )
        }
    }

    private val generateSignedAvatarUrlHandler: suspend (args: Any?) -> Any? = {
        withContext(scope) {
            // The map cast is not nullable, and bucket and key are hard casts, so missing values
            // throw. Duration uses a safe cast, so a value not boxed as Long, such as an Int, is
            // passed as null.
            val args = it as Map<String, Any>
            SdkCore.instance.repository.getUserAvatarSignedUrl(
                    args["bucket"] as String,
                    args["key"] as String,
                    args["duration"] as? Long
                )
        } ?: ErrorCode.FileMissing.value.toString()
    }

    /**
     * Takes no arguments; the upload URL is derived entirely inside the repository.
     */
    private val getSignedUploadUserAvatarUrlHandler: suspend (args: Any?) -> Any? = {
        withContext(scope) {
            SdkCore.instance.repository.getUserAvatarSignedUploadUrl()
        }
    }

    /**
     * Runs on the caller's context, not the worker pool, and returns the job's result unchanged.
     */
    private val getUserCredentialHandler: suspend (args: Any?) -> Any? = {
        AccountSnapshotJob().run()
    }

    /**
     * Only email and code are required; pwdHash is forwarded even when null.
     */
    private val registerByEmailHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val email = args?.get("email") as String?
        val code = args?.get("code") as String?
        val pwdHash = args?.get("pwdHash") as String?

        if (email == null || code == null) {
            ErrorCode.InvalidParam.value
        } else {
            withContext(scope) {
                SdkCore.instance.repository.register(email, code, pwdHash)
            }
        }
    }

    /**
     * Unlike the registration checks, an empty string is rejected here as well as null.
     */
    private val forgetPasswordHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val nameOrEmail = args?.get("nameOrEmail") as String?

        if (nameOrEmail.isNullOrEmpty()) {
            ErrorCode.InvalidParam.value
        } else {
            withContext(scope) {
                SdkCore.instance.repository.forgetPassword(nameOrEmail)
            }
        }
    }

    /**
     * Only a missing email is rejected; an empty string is passed to the repository.
     */
    private val sendRegisterCodeHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val email = args?.get("email") as String?

        if (email == null) {
            ErrorCode.InvalidParam.value
        } else {
            withContext(scope) {
                SdkCore.instance.repository.sendRegisterCode(email)
            }
        }
    }

    /**
     * A null or empty nickname returns InvalidParam; any other value is sent as it is.
     */
    private val changeNicknameHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val nickname = args?.get("nickname") as String?

        if (nickname.isNullOrEmpty()) {
            ErrorCode.InvalidParam.value
        } else {
            withContext(scope) {
                SdkCore.instance.repository.changeNickname(
                    nickname
                )
            }
        }
    }

    /**
     * Parsing only checks that the text is JSON and sets the marker; the parsed element is not
     * used further.
     */
    private val getActivityListHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val request = args?.get("request") as String?
        // Stays null while the request could not be parsed, which marks the input as invalid
        var parsedRequest: Any? = null
        try {
            withContext(scope) {
                // A null request makes the non-null assertion throw before the marker is set, so
                // it ends as InvalidParam just like malformed JSON.
                parsedRequest = Json.parseToJsonElement(request!!)
                // Failures from here on have the marker set and are reported through
                // fromThrowable.
                UpdateStateTask(request)()
            }
        } catch (e: Exception) {
            throw ApiException(
                if (parsedRequest == null)
                    ErrorCode.InvalidParam.toReturnResult("Invalid request content: $request")
                else
                    e.fromThrowable()
            )
        }
    }

    /**
     * The IllegalArgumentException is thrown inside the try, so it reaches the caller wrapped as
     * an InvalidParam ApiException rather than raw.
     */
    private val sendEmailHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val item = args?.get("request") as String?
        var parsedRequest: Any? = null

        try {
            if (item.isNullOrEmpty()) {
                throw IllegalArgumentException("request cannot be null!")
            }
            withContext(scope) {
                parsedRequest = Json.parseToJsonElement(item)
                // Text that is valid JSON but does not match the request type fails after the
                // marker is set, so it is reported through fromThrowable rather than as
                // InvalidParam.
                SdkCore.instance.repository.sendEmail(Json.decodeFromString(item))
            }
        } catch (e: Exception) {
            throw ApiException(
                if (parsedRequest == null)
                    ErrorCode.InvalidParam.toReturnResult("Invalid request content: $item")
                else
                    e.fromThrowable()
            )
        }
        Unit
    }

    /**
     * Same parse-then-marker scheme as sendEmail, but the job's result is returned instead of
     * Unit.
     */
    private val mergeFacebookAccountHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val item = args?.get("request") as String?
        var parsedRequest: Any? = null

        try {
            if (item.isNullOrEmpty()) {
                throw IllegalArgumentException("request cannot be null!")
            }
            withContext(scope) {
                parsedRequest = Json.parseToJsonElement(item)
                SerializeRoundTripJob(item).invoke()
            }
        } catch (e: Exception) {
            throw ApiException(
                if (parsedRequest == null)
                    ErrorCode.InvalidParam.toReturnResult("Invalid request content: $item")
                else
                    e.fromThrowable()
            )
        }
    }

    /**
     * There is no input to validate, so every failure is mapped through fromThrowable.
     */
    private val getDynamicSettingsHandler: suspend (args: Any?) -> Any? = {
        try {
            withContext(scope) { FetchAccountTask()() }
        } catch (e: Exception) {
            throw ApiException(e.fromThrowable())
        }
    }

    /**
     * NPS and rate reports share the sendEmail pattern: empty input and non-JSON become
     * InvalidParam, while decode or submit failures go through fromThrowable; the handler always
     * returns Unit on success.
     */
    private val submitNpsReportHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val item = args?.get("report") as String?
        var parsedReport: Any? = null
        try {
            if (item.isNullOrEmpty()) {
                throw IllegalArgumentException("report cannot be null!")
            }
            withContext(scope) {
                parsedReport = Json.parseToJsonElement(item)
                SdkCore.instance.repository.submitNpsReport(Json.decodeFromString(item))
            }
        } catch (e: Exception) {
            throw ApiException(
                if (parsedReport == null)
                    ErrorCode.InvalidParam.toReturnResult("Invalid request content: $item")
                else
                    e.fromThrowable()
            )
        }
        Unit
    }

    private val submitRateReportHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val item = args?.get("report") as String?
        var parsedReport: Any? = null
        try {
            if (item.isNullOrEmpty()) {
                throw IllegalArgumentException("report cannot be null!")
            }
            withContext(scope) {
                parsedReport = Json.parseToJsonElement(item)
                SdkCore.instance.repository.submitRateReport(Json.decodeFromString(item))
            }
        } catch (e: Exception) {
            throw ApiException(
                if (parsedReport == null)
                    ErrorCode.InvalidParam.toReturnResult("Invalid request content: $item")
                else
                    e.fromThrowable()
            )
        }
        Unit
    }

    /**
     * Runs on the caller's context; the repository's answer is returned unchanged.
     */
    private val isIdentityVerifiedHandler: suspend (args: Any?) -> Any? = {
        SdkCore.instance.repository.isAuthenticated()
    }

    /**
     * Takes no arguments and returns the task's result as it is.
     */
    private val getAvailableChannelsHandler: suspend (args: Any?) -> Any? = {
        withContext(scope) {
            FetchConfigTask()()
        }
    }

    /**
     * Both branches produce an IdentityVerificationResult, so the caller always gets a JSON
     * string, with bad input encoded as a result carrying the InvalidParam code rather than as a
     * bare number.
     */
    private val sendIdentityVerificationCodeHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val item = args?.get("channel") as String?
        val result = if (item.isNullOrEmpty()) {
            IdentityVerificationResult(ErrorCode.InvalidParam.value)
        } else {
            withContext(scope) {
                SdkCore.instance.repository.requestVerificationCode(SendVerificationCodeChannel.parse(item))
            }
        }
        Json.encodeToString(result)
    }

    private val verifyUserIdentityHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val code = args?.get("code") as String?

        if (code.isNullOrEmpty()) {
            ErrorCode.InvalidParam.value
        } else {
            withContext(scope) {
                SdkCore.instance.repository.verifySmsCode(code)
            }
            // The repository's return value is dropped; reaching this line means no exception was
            // thrown, which is reported as OK.
            ErrorCode.OK.value
        }
    }

    /**
     * Expects a value already hashed by the caller; only null or empty is rejected.
     */
    private val changePasswordHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val passwordHash = args?.get("passwordHash") as String?

        if (passwordHash.isNullOrEmpty()) {
            ErrorCode.InvalidParam.value
        } else {
            withContext(scope) {
                SdkCore.instance.repository.changePassword(passwordHash)
            }
        }
    }

    /**
     * An unparseable channel name is swallowed into null so that it falls through to the same
     * InvalidParam result as a missing key.
     */
    private val sendBindVerificationCodeHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val channel = try {
            val channelName = args?.get("channel") as String?
            SendVerificationCodeChannel.parse(channelName)
        } catch (ignored: Exception) {
            null
        }
        val target = args?.get("target") as String?
        val needIdentify = args?.get("needIdentify") as Boolean?

        if (channel == null || target.isNullOrEmpty() || needIdentify == null) {
            ErrorCode.InvalidParam.value
        } else {
            withContext(scope) {
                SdkCore.instance.repository.sendVerificationCode(
                    channel = channel,
                    target = target,
                    shouldIdentify = needIdentify
                )
            }
        }
    }

    /**
     * The timezone string is forwarded without format checks; only null or empty is rejected.
     */
    private val changeTimezoneHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val timezone = args?.get("timezone") as String?

        if (timezone.isNullOrEmpty()) {
            ErrorCode.InvalidParam.value
        } else {
            withContext(scope) {
                SdkCore.instance.repository.changeTimezone(timezone)
            }
        }
    }

    /**
     * Address handling is delegated to AddressParseTask, whose result is returned.
     */
    private val changeAddressHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val address = args?.get("address") as String?

        if (address.isNullOrEmpty()) {
            ErrorCode.InvalidParam.value
        } else {
            withContext(scope) {
                AddressParseTask(address)()
            }
        }
    }

    /**
     * Email format is checked through ContactValidator, while code only needs to be non-empty and
     * needIdentify present.
     */
    private val changeEmailHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val email = args?.get("email") as String?
        val code = args?.get("code") as String?
        val needIdentify = args?.get("needIdentify") as Boolean?

        if (!ContactValidator.isValidEmail(email) || code.isNullOrEmpty() || needIdentify == null) {
            ErrorCode.InvalidParam.value
        } else {
            withContext(scope) {
                SdkCore.instance.repository.changeEmail(
                    newEmail = email!!,
                    code = code,
                    ensureIdentified = needIdentify
                )
            }
        }
    }

    /**
     * Phone format is checked through ContactValidator, while code only needs to be non-empty.
     */
    private val changePhoneHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val phone = args?.get("phone") as String?
        val code = args?.get("code") as String?

        if (!ContactValidator.isValidPhone(phone) || code.isNullOrEmpty()) {
            ErrorCode.InvalidParam.value
        } else {
            withContext(scope) {
                SdkCore.instance.repository.changePhone(
                    newPhone = phone!!,
                    code = code,
                )
            }
        }
    }

    /**
     * Only null or empty is rejected; the value is passed to changeAvatar unchanged.
     */
    private val changeAvatarHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val avatar = args?.get("avatar") as String?

        if (avatar.isNullOrEmpty()) {
            ErrorCode.InvalidParam.value
        } else {
            withContext(scope) {
                SdkCore.instance.repository.changeAvatar(avatar)
            }
        }
    }

    private val deleteAccountHandler: suspend (args: Any?) -> Any? = {
        withContext(scope) {
            // Turns the repository's status code into a Boolean, true only for OK.
            SdkCore.instance.repository.deleteAccount() == ErrorCode.OK.value
        }
    }

    /**
     * The argument is the list of paths itself, not a map; the files are deleted once uploaded and
     * the caller receives Unit.
     */
    private val uploadLogFilesHandler: suspend (args: Any?) -> Any? = {
        val filePaths = it as List<String>
        withContext(scope) {
            SdkCore.instance.repository.uploadLogFiles(
                filePaths, deleteAfterUpload = true
            )
        }
        Unit
    }

    /**
     * A missing key is passed on as null rather than rejected; the setting is returned as a JSON
     * string.
     */
    private val getNotificationSettingHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val key = args?.get("key") as String?
        withContext(scope) {
            Json.encodeToString(SdkCore.instance.repository.getNotificationSetting(key))
        }
    }

    private val updateNotificationSettingHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val settingJson = args?.get("userNotificationSetting") as String?
        // Stays null while the setting could not be decoded, which marks the input as invalid
        var setting: UserNotificationSetting? = null

        if (settingJson.isNullOrEmpty()) {
            // This throw sits outside the try, so an empty or missing setting reaches the caller
            // as a raw IllegalArgumentException.
            throw IllegalArgumentException("request cannot be null!")
        }
        try {
            // A decode failure leaves setting null and becomes InvalidParam; once decoded, update
            // failures go through fromThrowable.
            setting = Json.decodeFromString<UserNotificationSetting>(settingJson)
            withContext(scope) {
                SdkCore.instance.repository.updateAccount(
                    setting = setting!!
                )
            }
        } catch (e: Exception) {
            throw ApiException(
                if (setting == null)
                    ErrorCode.InvalidParam.toReturnResult("Invalid request content: $settingJson")
                else
                    e.fromThrowable()
            )
        }
    }

    /**
     * A missing URL is logged and answered with null, not with an error code.
     */
    private val getSsoUrlHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<*, *>?
        val originUrl = args?.get("url") as String?

        if (originUrl == null) {
            Logger.warning("GetSsoUrl faield, origin url not provided!")
            null
        } else {
            withContext(scope) {
                SdkCore.instance.repository.requestSsoCode(originUrl)
            }
        }
    }

    /**
     * Missing type or no logged-in user throws IllegalArgumentException directly, not wrapped in
     * ApiException.
     */
    private val reportMetricsHandler: suspend (args: Any?) -> Any? = {
        val args = it as Map<String, Any?>?
        val type = args?.get("type") as String?
        if(type == null) {
            throw IllegalArgumentException("request cannot be null!")
        }
        val userInfo = SdkCore.instance.repository.profileService.getUserInfo()
        if(userInfo == null) {
            throw IllegalArgumentException("userInfo be null!")
        }
        val detailData = args?.get("detailData") as String?

        withContext(scope) {
            // detailData is optional; when present it is parsed into a JSON element, and malformed
            // text throws from inside this block without being wrapped.
            SdkCore.instance.repository.reportMetrics(
                ReportRequest(type, userInfo.userName, userInfo.email, detailData?.let(Json::parseToJsonElement))
            )
        }
    }

    /**
     * Launches a fire-and-forget coroutine, so the event may be sent after this method returns;
     * the logout reason travels as its value.
     */
    override fun clearCache(reason: LoginStateKey.LogoutReason) {
        Logger.debugLazy { "reason: $reason" }
        GlobalScope.launch {
            eventChannel.send(
                Json.encodeToString(
                    UserManagerEvent(
                        UserManagerEventType.SessionFinished,
                        reason.value
                    )
                )
            )
        }
    }

    /**
     * Each name is bound to its handler on the method channel; a name added here needs a matching
     * entry in unregisterHandlers.
     */
    override fun registerHandlers() {
        mapOf(
            "isLoggedIn" to isLoggedInHandler,
            "userLogin" to userLoginHandler,
            "thirdPartyLogin" to thirdPartyLoginHandler,
            "userLogout" to userLogoutHandler,
            "getUserInfo" to getUserInfoHandler,
            "getOtherUserInfo" to getOtherUserInfoHandler,
            "getUserCredential" to getUserCredentialHandler,
            "getSignedUserAvatarUrl" to getSignedUserAvatarUrlHandler,
            "generateSignedAvatarUrlWithBucketKey" to generateSignedAvatarUrlHandler,
            "getSignedUploadUserAvatarUrl" to getSignedUploadUserAvatarUrlHandler,
            "registerByEmail" to registerByEmailHandler,
            "forgetPassword" to forgetPasswordHandler,
            "sendRegisterCode" to sendRegisterCodeHandler,
            "changeNickname" to changeNicknameHandler,
            "getActivityList" to getActivityListHandler,
            "sendEmail" to sendEmailHandler,
            "mergeFacebookAccount" to mergeFacebookAccountHandler,
            "getDynamicSettings" to getDynamicSettingsHandler,
            "submitNPSReport" to submitNpsReportHandler,
            "submitRateReport" to submitRateReportHandler,
            "isIdentityVerified" to isIdentityVerifiedHandler,
            "sendIdentityVerificationCode" to sendIdentityVerificationCodeHandler,
            "getAvailableChannelsForIdentityVerification" to getAvailableChannelsHandler,
            "verifyUserIdentity" to verifyUserIdentityHandler,
            "changePassword" to changePasswordHandler,
            "sendBindVerificationCode" to sendBindVerificationCodeHandler,
            "changeTimezone" to changeTimezoneHandler,
            "changeAddress" to changeAddressHandler,
            "changeEmail" to changeEmailHandler,
            "changePhone" to changePhoneHandler,
            "changeAvatar" to changeAvatarHandler,
            "deleteAccount" to deleteAccountHandler,
            "uploadLogFiles" to uploadLogFilesHandler,
            "getNotificationSetting" to getNotificationSettingHandler,
            "updateNotificationSetting" to updateNotificationSettingHandler,
            "getSsoUrl" to getSsoUrlHandler,
            "reportMetrics" to reportMetricsHandler,
        ).forEach { (name, handler) ->
            methodChannel.addMethodHandler(name, handler)
        }

        // Pairs this CacheClearable with the repository; unregisterHandlers removes the same pair.
        CacheRegistry.register(SdkCore.instance.repository, this)
    }

    /**
     * Sends SessionStarted with no reason value, in a fire-and-forget coroutine.
     */
    override fun onLoginSuccess() {
        GlobalScope.launch {
            eventChannel.send(
                Json.encodeToString(
                    UserManagerEvent(
                        UserManagerEventType.SessionStarted
                    )
                )
            )
        }
    }

    /**
     * Removes the same names registered above; one left out here keeps its handler bound after
     * teardown.
     */
    override fun unregisterHandlers() {
        listOf(
            "isLoggedIn",
            "userLogin",
            "thirdPartyLogin",
            "userLogout",
            "getUserInfo",
            "getOtherUserInfo",
            "getUserCredential",
            "getSignedUserAvatarUrl",
            "generateSignedAvatarUrlWithBucketKey",
            "getSignedUploadUserAvatarUrl",
            "registerByEmail",
            "sendRegisterCode",
            "forgetPassword",
            "changeNickname",
            "getActivityList",
            "sendEmail",
            "mergeFacebookAccount",
            "getDynamicSettings",
            "submitNPSReport",
            "submitRateReport",
            "isIdentityVerified",
            "getAvailableChannelsForIdentityVerification",
            "sendIdentityVerificationCode",
            "verifyUserIdentity",
            "changePassword",
            "sendBindVerificationCode",
            "changeTimezone",
            "changeAddress",
            "changeEmail",
            "changePhone",
            "changeAvatar",
            "deleteAccount",
            "uploadLogFiles",
            "getNotificationSetting",
            "updateNotificationSetting",
            "getSsoUrl",
            "reportMetrics",
        ).forEach(methodChannel::removeMethodHandler)

        CacheRegistry.unregister(SdkCore.instance.repository, this)
        // Closing comes after the handlers are removed and the registration dropped, since
        // handlers that switch to the pool need it open.
        scope.close()

        // Ending the stream is dispatched on the bridge dispatcher, after which no more events can
        // be sent.
        GlobalScope.launch(bridgeDispatcher()) {
            eventChannel.endOfStream()
        }
    }

    /**
     * Where a user's avatar is stored: the bucket and key are passed to the repository to sign
     * URLs, and region records the storage region.
     */
    class AvatarLocation(
        val userId: Int,
        val region: String,
        val bucket: String,
        val key: String,
    ) {
        override fun toString(): String {
            // Builds JSON-shaped text by hand; AvatarLocation(7, "eu", "b", "k") prints as
            // {"userId":7, "region":"eu", "bucket":"b", "key":"k"}.
            return "{\"userId\":${this.userId}, \"region\":\"${this.region}\", \"bucket\":\"${this.bucket}\", \"key\":\"${this.key}\"}"
        }

        companion object Factory {
            private fun String.isNvsBucket(): Boolean {
                // For example "nvs-eu-usericon" matches, while "eu-usericon" does not.
                return startsWith("nvs-") && endsWith("-usericon")
            }

            private fun String.regionFromBucket(): String {
                // Removes every occurrence of both fragments, so "nvs-eu-usericon" yields "eu".
                return this.replace("nvs-", "").replace("-usericon", "")
            }

            fun fromUserInfo(userInfo: UserInfo2): AvatarLocation {
                val userId = userInfo.userId
                // The icon is stored as "region:bucket:key"
                val info = userInfo.icon?.split(":")
                // Exactly three parts are required; an icon such as "a:b:c:d" or a null icon falls
                // back to the user's separate bucket fields.
                return if (info?.size == 3) {
                    // With icon "r1:nvs-eu-usericon:abc.jpg" the bucket is "nvs-eu-usericon", the
                    // region becomes "eu" rather than "r1", and the key is "abc.jpg"; with
                    // "r1:custom:k" the region stays "r1".
                    val iconBucket = info[1]
                    AvatarLocation(
                        userId = userId,
                        region = if (iconBucket.isNvsBucket()) iconBucket.regionFromBucket() else info[0],
                        bucket = iconBucket,
                        key = info[2]
                    )
                } else {
                    // In the fallback the key is always built from the user ID, so user 42 gets
                    // "42.jpg", and the region comes from the bucket name or else from
                    // userInfo.region.
                    val iconBucket = userInfo.iconBucket
                    AvatarLocation(
                        userId = userId,
                        region = if (iconBucket.isNvsBucket()) iconBucket.regionFromBucket() else userInfo.region,
                        bucket = iconBucket,
                        key = "$userId.jpg"
                    )
                }
            }
        }

    }
}
