package app.auth

import app.storage3.CdnUrlBuilder
import app.storage3.StorageConfig
import app.storage3.createClient
import aws.credentials.CredentialsConfig
import aws.credentials.createCredentialsProvider
import minerix.MediaType

import app.device3.DeviceInfo
import encoding.ByteEncoder
import app.crypto.PasswordHash
import app.identity.IdentityManager
import app.identity.IdentityVerificationResult
import app.network.AccountSource
import app.network.AccountUser
import app.network.ErrorCode
import auth.Credentials
import app.network.fromThrowable
import app.network.toErrorCode
import app.push.ReportRequest
import app.services.ServiceHub
import app.fileupload.FileUploadRequest
import time.Clock
import app.token.TokenRecord
import app.token.TokenStore
import users.ChangeAccountInfoRequest
import users.ForgetPasswordRequest
import users.GetActivityListRequest
import users.MergeFacebookAccountRequest
import users.MergeFacebookAccountResponse
import users.NpsReport
import users.RateReport
import users.RegisterByEmailRequest
import users.SendEmailRequest
import users.SendVerificationCodeAction
import users.SendVerificationCodeChannel
import users.SendVerificationCodeRequest
import users.ThirdPartyLoginRequest
import users.ThirdPartyLoginVendor
import users.UserAddress
import users.UserApi
import users.UserLoginRequest
import users.UserLoginResponse
import users.UserNotificationSetting
import users.UserRefreshTokenRequest
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger
import sdk.SdkCore
import sdk.users.info.OtherUserInfoWithReturnResult
import sdk.users.info.UserInfoManager

/**
 * Manager for SDK user operations
 *
 * Handles user authentication operations including login, registration,
 * and password management for the SDK.
 *
 * @property httpAPI HTTP API interface for network requests
 * @property sessionLock Mutex guarding the shared token refresh job
 * @property tokenStore Storage for user authentication tokens
 * @property profileService Cached user information
 * @property babyRepository Repository that is closed when the session is cleared
 */
class UserManager(private val httpAPI: ServiceHub) : AccountSource {

    private val sessionLock = Mutex()
    private var tokenRefreshJob: Job? = null
    val tokenStore = TokenStore()
    val profileService = UserInfoManager()
    val babyRepository = ApiRepository(httpAPI.babyApi)

    /**
     * All network calls in this class are moved onto this two-thread pool.
     */
    @OptIn(DelicateCoroutinesApi::class)
    private val coroutineScope = newFixedThreadPoolContext(2, "sdk.user.mgr")

    suspend fun requestSsoCode(url: String): String {
        // This throws when no user is cached. Otherwise the code is fetched for the user's local
        // endpoint.
        val userInfo = profileService.requireUserInfoOrThrow()
        val ssoCode = httpAPI.userApi.getSsoCode(userInfo.localEndpoint, url)
        return buildSsoUrl(url, ssoCode.ssoCode)
    }

    /**
     * Checks if the current user identity is verified
     *
     * @return true if the identity is verified, false otherwise
     */
    fun isAuthenticated(): Boolean {
        return IdentityManager.instance.isIdentified()
    }

    /**
     * Checks if an authentication token is stored
     *
     * @return true if a token is stored, false otherwise
     */
    fun hasStoredToken(): Boolean {
        // This checks only that a record exists, not whether the server still accepts it.
        return tokenStore.get() != null
    }

    /**
     * Performs user login with credentials
     *
     * Authenticates user with provided credentials and stores session.
     * Password is hashed before transmission.
     *
     * @param name Username for login
     * @param password Plain text password (will be hashed)
     * @param locale User's locale/language code. Defaults to DeviceInfo.locale
     * @return ErrorCode result of the login operation
     */
    suspend fun login(
        name: String,
        password: String,
        locale: String = DeviceInfo.locale
    ): Int {
        return runCatching {
            val response = withContext(coroutineScope) {
                // Only the hash of the encoded password goes into the request. The plain text is
                // not sent.
                httpAPI.userApi.login(
                    UserLoginRequest(
                        name = name,
                        password = PasswordHash.of(ByteEncoder.encode(password)).value,
                        locale = locale
                    )
                )
            }
            // The token and user info are saved only after the server accepts the login, and 0 is
            // returned on success.
            saveProfile(response)
        }.fold(
            onSuccess = {
                0
            },
            onFailure = {
                val exception = it.fromThrowable()
                if (exception.toErrorCode() == ErrorCode.UnknownException) {
                    // Only unknown exceptions are logged. Known errors are just returned as their
                    // code.
                    Logger.error("Login failed due to unknown exception. cause: ${exception.description}")
                }
                exception.code
            }
        )
    }

    /**
     * Performs user logout
     *
     * Attempts to notify server of logout and clears local session.
     * Session is cleared even if server notification fails.
     *
     * @return result of clearing the session, or the error code if the server call failed
     */
    suspend fun logout(reason: LoginStateKey.LogoutReason = LoginStateKey.LogoutReason.ManualLogout): Int {
        return runCatching {
            // The session is cleared whether or not the server call succeeds. On failure the
            // server error code is returned and the clearSession result is dropped.
            withContext(coroutineScope) { httpAPI.userApi.logout() }
            clearSession(reason)
        }.fold(
            onSuccess = { it },
            onFailure = {
                val exception = it.fromThrowable()
                clearSession(reason)
                exception.code
            }
        )
    }

    suspend fun mergeFacebookAccount(request: MergeFacebookAccountRequest): MergeFacebookAccountResponse {
        val resp = httpAPI.userApi.mergeFacebookAccount(request)
        // The merge response is mapped into a login response so the same saveProfile path can
        // store it. A missing iconBucket becomes an empty string.
        val response = UserLoginResponse(
            userId = resp.userId.toInt(),
            userName = resp.username,
            localEndpoint = resp.localEndpoint,
            region = resp.region,
            iconBucket = resp.iconBucket ?: "",
            icon = resp.icon,
            nickName = resp.nickName,
            token = resp.token,
            refreshToken = resp.refreshToken
        )

        saveProfile(response)

        return resp
    }

    /**
     * Refreshes the authentication token
     *
     * Refreshes current authentication token using refresh token.
     * Updates stored token with new credentials upon success.
     *
     * @param api Optional API to use instead of the default one
     * @return true if token refresh was successful, false otherwise
     */
    suspend fun refreshToken(api: UserApi? = null): Boolean {
        // With no stored token there is nothing to refresh, so this returns before any slot is
        // taken.
        if (tokenStore.get() == null) {
            return false
        }
        val currentApi = api ?: httpAPI.userApi

        return withContext(coroutineScope) {
            val thisJob = coroutineContext.job

            // Only one refresh runs at a time; other callers wait for it
            val currentJob = sessionLock.withLock {
                // The first caller stores its own job here. Later callers get that stored job back
                // instead, which sends them into the wait branch below.
                tokenRefreshJob ?: thisJob.also {
                    tokenRefreshJob = it
                }
            }

            // Callers that did not start the refresh wait for the running one to end and then
            // return whether a token is still stored after it.
            if (currentJob != thisJob) {
                currentJob.join()

                return@withContext tokenStore.get() != null
            }

            // The record is read again after taking the slot, because a refresh that finished in
            // the meantime may have replaced or cleared it.
            val tokenRecord = tokenStore.get() ?: return@withContext false

            var tokenRefreshCompleted = true

            val diff = Clock.now() - tokenRecord.timeMillis

            // A record saved within the last 2000 ms counts as fresh, and no request is sent. For
            // example, a record saved at 10,000 with the clock now at 11,500 gives a diff of
            // 1,500, so the method returns true with no network call.
            try {
                if (diff > 2000) {
                    Logger.debug(
                        "The last token refresh interval was $diff MS, which is greater than the 2000 MS limit.",
                        tag = this::class.simpleName
                    )

                    runCatching {
                        val response = currentApi.refreshToken(
                            UserRefreshTokenRequest(
                                tokenRecord.refreshToken,
                                tokenRecord.token
                            )
                        )
                        // The new pair keeps the old userId and endpoint and gets a new timeMillis,
                        // which starts the 2000 ms window again.
                        tokenStore.save(
                            TokenRecord(
                                userId = tokenRecord.userId,
                                endpoint = tokenRecord.endpoint,
                                token = response.token,
                                refreshToken = response.refreshToken,
                                timeMillis = Clock.now()
                            )
                        )
                    }.onFailure {
                        if (it is CancellationException) throw it

                        Logger.error(
                            "Failed to fresh token for reason ${it.message}. Need to force logout user.",
                            tag = this::class.simpleName
                        )

                        // A failed refresh clears the whole session, so the rejected token is not
                        // kept.
                        forceLogout(LoginStateKey.LogoutReason.TokenInvalidated)

                        tokenRefreshCompleted = false
                    }
                }
            } finally {
                // The slot is released on both the success and failure paths. The next caller then
                // starts its own refresh instead of joining this finished job.
                withContext(NonCancellable) {
                    sessionLock.withLock {
                        tokenRefreshJob = null
                    }
                }
            }

            return@withContext tokenRefreshCompleted
        }
    }

    /**
     * Registers a new user account
     *
     * Creates new user account with provided credentials.
     *
     * @param email Email address for registration
     * @param code Verification code
     * @param passwordMd5Hash Password
     * @return ErrorCode result of the registration operation
     */
    suspend fun register(
        email: String,
        code: String,
        passwordMd5Hash: String?
    ): Int {
        return runCatching {
            withContext(coroutineScope) {
                httpAPI.userApi.register(
                    RegisterByEmailRequest(
                        email = email,
                        code = code,
                        pwdHash = passwordMd5Hash
                    )
                )
            }
        }.fold(
            onSuccess = { 0 },
            onFailure = {
                val exception = it.fromThrowable()
                if (exception.toErrorCode() == ErrorCode.UnknownException) {
                    Logger.error(
                        "Register failed due to unknown exception. cause: ${it.message}",
                        tag = this::class.simpleName
                    )
                }
                exception.code
            }
        )
    }

    suspend fun reportMetrics(request: ReportRequest) {
        httpAPI.apiClient.reportClient(request)
    }

    /**
     * Sends a verification code to the specified target
     *
     * Sends verification code via specified channel to verify user ownership
     * of email or phone number.
     *
     * @param channel Channel to send verification code (email or phone)
     * @param target Target email address or phone number
     * @param shouldIdentify Whether the identity must be verified first
     * @return ErrorCode result of the code sending operation
     */
    suspend fun sendVerificationCode(
        channel: SendVerificationCodeChannel,
        target: String,
        shouldIdentify: Boolean,
    ): Int {
        return runCatching {
            // When shouldIdentify is set, a failed identity check ends the call with its error
            // code before anything is sent.
            if (shouldIdentify) {
                IdentityManager.instance.ensureIdentified()
            }

            withContext(coroutineScope) {
                // This path always uses the bind action. sendRegisterCode uses register with the
                // email channel.
                httpAPI.userApi.sendCode(
                    SendVerificationCodeRequest(
                        channel = channel,
                        action = SendVerificationCodeAction.bind,
                        target = target
                    )
                )
            }
        }.fold(
            onSuccess = { 0 },
            onFailure = {
                val exception = it.fromThrowable()
                if (exception.toErrorCode() == ErrorCode.UnknownException) {
                    Logger.error(
                        "Send verification code failed due to unknown exception. cause: ${it.message}",
                        tag = this::class.simpleName
                    )
                }
                exception.code
            }
        )
    }

    suspend fun sendEmail(request: SendEmailRequest) {
        httpAPI.userApi.sendEmail(request)
    }

    suspend fun requestVerificationCode(
        channel: SendVerificationCodeChannel
    ): IdentityVerificationResult {
        return runCatching {
            // On success the result carries code 0 and the identify result. On failure only the
            // error code is set.
            IdentityManager.instance.identifyChannel(channel)
        }.fold(
            onSuccess = { identifyResult ->
                IdentityVerificationResult(
                    code = 0,
                    target = identifyResult
                )
            },
            onFailure = {
                val exception = it.fromThrowable()

                if (exception.toErrorCode() == ErrorCode.UnknownException) {
                    Logger.error(
                        "Send verification code failed due to unknown exception. cause: ${it.message}",
                        tag = this::class.simpleName
                    )
                }

                IdentityVerificationResult(
                    code = exception.code
                )
            }
        )
    }

    suspend fun sendRegisterCode(email: String): Int {
        return runCatching {
            withContext(coroutineScope) {
                // The channel is always email and the action always register here, whatever the
                // address looks like.
                httpAPI.userApi.sendCode(
                    SendVerificationCodeRequest(
                        SendVerificationCodeChannel.email,
                        SendVerificationCodeAction.register,
                        email
                    )
                )
            }
        }.fold(
            onSuccess = { 0 },
            onFailure = {
                val exception = it.fromThrowable()
                if (exception.toErrorCode() == ErrorCode.UnknownException) {
                    Logger.error(
                        "Send verification code failed due to unknown exception. cause: ${it.message}",
                        tag = this::class.simpleName
                    )
                }
                exception.code
            }
        )
    }

    suspend fun submitNpsReport(request: NpsReport) {
        httpAPI.userApi.reportNpsScore(request)
    }

    suspend fun submitRateReport(request: RateReport) {
        httpAPI.userApi.reportNpsComment(request)
    }

    /**
     * Performs third-party login (WeChat, Google, Apple, etc.)
     *
     * Authenticates user with third-party service credentials.
     *
     * @param vendor Third-party vendor (wx, google, apple, etc.)
     * @param token Authorization token from the third-party service
     * @param locale User's locale/language code. Defaults to DeviceInfo.locale
     * @return ErrorCode result of the login operation
     */
    suspend fun loginWithCredentials(
        vendor: ThirdPartyLoginVendor,
        token: String,
        locale: String = DeviceInfo.locale
    ): Int {
        return runCatching {
            val response = withContext(coroutineScope) {
                httpAPI.userApi.loginThirdParty(
                    ThirdPartyLoginRequest(
                        vendor = vendor,
                        token = token,
                        locale = locale
                    )
                )
            }
            saveProfile(
                UserLoginResponse(
                    userId = response.userId,
                    userName = response.userName,
                    localEndpoint = response.localEndpoint,
                    region = response.region,
                    iconBucket = response.iconBucket,
                    icon = response.icon,
                    nickName = response.nickName,
                    token = response.token,
                    refreshToken = response.refreshToken
                )
            )
        }.fold(
            onSuccess = {
                0
            },
            onFailure = {
                val exception = it.fromThrowable()
                if (exception.toErrorCode() == ErrorCode.UnknownException) {
                    Logger.error("Login failed due to unknown exception. cause: ${exception.description}")
                }
                exception.code
            }
        )
    }

    suspend fun updateAccount(setting: UserNotificationSetting) {
        httpAPI.userApi.updateNotificationSetting(setting)
    }

    /**
     * Verifies SMS code for phone verification
     *
     * The code is handed to IdentityManager.
     *
     * @param code SMS verification code received on the phone
     */
    suspend fun verifySmsCode(code: String) {
        IdentityManager.instance.saveIdentity(code)
    }

    private suspend fun executeRequest(
        request: ChangeAccountInfoRequest,
        ensureIdentified: Boolean = false,
        afterIdentifiedClearCode: Boolean = false,
        message: String,
        block: (suspend () -> Unit)? = null,
    ): Int {
        return runCatching {
            // The steps run in this order: identity check, then the update and block on the pool,
            // then clearing the identity. Any failure along the way becomes the returned error
            // code.
            if (ensureIdentified) {
                IdentityManager.instance.ensureIdentified()
            }

            withContext(coroutineScope) {
                httpAPI.userApi.updateAccount(request)
                // block runs only after updateAccount returns without throwing, so cache updates
                // follow only accepted changes.
                block?.invoke()
            }

            // The identity is cleared only when the check, the update and block have all
            // succeeded.
            if (afterIdentifiedClearCode) {
                IdentityManager.instance.clearIdentity()
            }
        }.fold(
            onSuccess = {
                0
            },
            onFailure = {
                val exception = it.fromThrowable()

                if (exception.toErrorCode() == ErrorCode.UnknownException) {
                    Logger.error(
                        "$message failed due to unknown exception. cause: ${it.message}",
                        tag = this::class.simpleName
                    )
                }

                exception.code
            }
        )
    }

    /**
     * Changes user's address information
     *
     * Updates user's address information in the account system.
     *
     * @param address New address information
     * @return ErrorCode result of the address change operation
     */
    suspend fun changeAddress(address: UserAddress): Int {
        return executeRequest(
            ChangeAccountInfoRequest(address = address),
            message = "ChangeAddress"
        )
    }


    /**
     * Changes user's avatar
     *
     * Updates user's profile avatar/icon.
     *
     * @param avatar New avatar
     * @return ErrorCode result of the avatar change operation
     */
    suspend fun changeAvatar(avatar: String): Int {
        return executeRequest(
            ChangeAccountInfoRequest(avatar = avatar),
            message = "ChangeAvatar",
            block = {
            }
        )
    }

    /**
     * Changes user's email address
     *
     * @param newEmail New email address
     * @param code Verification code sent to email
     * @param ensureIdentified Whether the identity must be verified first
     * @return ErrorCode result of the email change operation
     */
    suspend fun changeEmail(newEmail: String, code: String, ensureIdentified: Boolean): Int {
        return executeRequest(
            ChangeAccountInfoRequest(email = newEmail, code = code),
            message = "ChangeEmail",
            ensureIdentified = ensureIdentified,
            afterIdentifiedClearCode = true,
            block = {
                // 同步更新Sdk缓存
                SdkCore.instance.repository.profileService.updateUserInfo(email = newEmail)

            }
        )
    }

    /**
     * Changes user's nickname
     *
     * Updates user's display name in the account system.
     *
     * @param nickName New nickname
     * @return ErrorCode result of the nickname change operation
     */
    suspend fun changeNickname(nickName: String): Int {
        return runCatching {
            val code = withContext(coroutineScope) {
                executeRequest(
                    ChangeAccountInfoRequest(nickname = nickName),
                    message = "ChangeNickname",
                )
            }
            if (code != 0) return code
            // The outer wrapper also turns a failure while updating the cache into an error code.
            SdkCore.instance.repository.profileService.updateUserInfo(nickName=nickName)
        }.fold(
            onSuccess = {
                0
            },
            onFailure = {
                val exception = it.fromThrowable()

                if (exception.toErrorCode() == ErrorCode.UnknownException) {
                    Logger.error(
                        "ChangeNickname failed due to unknown exception. cause: ${it.message}",
                        tag = this::class.simpleName
                    )
                }

                exception.code
            }
        )
    }

    /**
     * 修改密码
     */
    suspend fun changePassword(newPassword: String): Int {
        // newPassword goes into passwordHash as given, with no hashing here. On success the
        // session is logged out with PasswordChanged before the identity is cleared.
        return executeRequest(
            ChangeAccountInfoRequest(passwordHash = newPassword),
            message = "ChangePassword",
            ensureIdentified = true,
            afterIdentifiedClearCode = true,
            block = {
                logout(LoginStateKey.LogoutReason.PasswordChanged)
            }
        )
    }

    suspend fun changePhone(newPhone: String, code: String): Int {
        // Unlike changeEmail, this keeps the identity after the change.
        return executeRequest(
            ChangeAccountInfoRequest(phone = newPhone, code = code),
            message = "ChangePhone",
            ensureIdentified = true,
            block = {
                // 同步更新Sdk缓存
                SdkCore.instance.repository.profileService.updateUserInfo(phone = newPhone)
            }
        )
    }

    /**
     * Changes user's timezone
     *
     * Updates user's timezone setting.
     *
     * @param timezone New timezone identifier (e.g., "America/New_York")
     * @return ErrorCode result of the timezone change operation
     */
    suspend fun changeTimezone(timezone: String): Int {
        return executeRequest(
            ChangeAccountInfoRequest(timezone = timezone),
            message = "ChangeTimezone"
        )
    }

    suspend fun deleteAccount(): Int {
        return runCatching {
            IdentityManager.instance.ensureIdentified()

            // On success the session is cleared, and the clearSession code becomes the result.
            withContext(coroutineScope) {
                httpAPI.userApi.deleteAccount()
                clearSession()
            }
        }.fold(
            onSuccess = { it },
            onFailure = {
                val exception = it.fromThrowable()

                if (exception.toErrorCode() == ErrorCode.UnknownException) {
                    Logger.error(
                        "ChangePhone failed due to unknown exception. cause: ${it.message}",
                        tag = this::class.simpleName
                    )
                }

                exception.code
            }
        )
    }

    suspend fun saveProfile(response: UserLoginResponse) {
        // The token is written first and stamped with the current time. A refreshToken call within
        // 2000 ms of a login therefore skips the network.
        tokenStore.save(
            TokenRecord(
                userId = response.userId,
                endpoint = response.localEndpoint,
                token = response.token,
                refreshToken = response.refreshToken,
                timeMillis = Clock.now()
            )
        )

        profileService.saveUserInfo(
            userId = response.userId,
            userName = response.userName,
            nickName = response.nickName,
            localEndpoint = response.localEndpoint,
            region = response.region,
            iconBucket = response.iconBucket,
            icon = response.icon
        )

        // Listeners are told only after both the token and the user info have been stored.
        CacheRegistry.onProfileSaved(this)

        profileService.fetchUserInfo(response)
    }

    /**
     * Clear session data
     *
     * Clears the stored token, the cached user information and the repository,
     * then reports the logout with the given reason.
     *
     * @return ErrorCode value indicating cleanup success or failure
     */
    suspend fun clearSession(reason: LoginStateKey.LogoutReason = LoginStateKey.LogoutReason.ManualLogout): Int {
        return runCatching {
            // A failure in any of these steps skips the remaining ones and is returned as a code.
            // On success ErrorCode.OK.value is returned.
            tokenStore.clear()
            profileService.clearUserInfo()
            babyRepository.close()

            CacheRegistry.onLogout(this, reason)
        }.fold(
            onSuccess = { ErrorCode.OK.value },
            onFailure = {
                val exception = it.fromThrowable()
                exception.code
            }
        )
    }

    /**
     * Force clear session without suspending.
     *
     * Clears the stored token, the cached user information and the repository,
     * then reports the logout with the given reason.
     */
    fun forceLogout(reason: LoginStateKey.LogoutReason = LoginStateKey.LogoutReason.TokenInvalidated) {
        // These are the same steps as clearSession, but exceptions are not caught here and reach
        // the caller. In refreshToken, that caller is the failure handler.
        tokenStore.clear()
        profileService.clearUserInfo()
        babyRepository.close()
        CacheRegistry.onLogout(this, reason)
    }

    /**
     * Sends password reset request for specified account
     *
     * @param nameOrEmail Username or email address of the account
     * @return ErrorCode result of the password reset request
     */
    suspend fun forgetPassword(nameOrEmail: String): Int {
        return runCatching {
            withContext(coroutineScope) {
                // Success returns 0 whether or not the name or email matched an account, as far as
                // this method can tell.
                httpAPI.userApi.resetPassword(ForgetPasswordRequest(nameOrEmail))
            }
        }.fold(
            onSuccess = { 0 },
            onFailure = {
                val exception = it.fromThrowable()
                if (exception.toErrorCode() == ErrorCode.UnknownException) {
                    Logger.error(
                        "ForgetPassword failed due to unknown exception. cause: ${it.message}",
                        tag = this::class.simpleName
                    )
                }
                exception.code
            }
        )
    }

    fun buildSsoUrl(url: String, ssoCode: String): String {
        // Without cached user info or an endpoint, the url is returned unchanged and no sso_code
        // is added.
        val userInfo = profileService.getUserInfo() ?: return url
        val localEndpoint = userInfo.localEndpoint ?: return url

        // This takes the text after the first "/". With no "/", indexOf gives -1, the start
        // becomes 0, and the whole url is checked.
        val pathPart = url.substring(0.coerceAtLeast(url.indexOf("/") + 1))

        val sb = StringBuilder()
        sb.append(url)

        // For example, "shop/list?id=3" gives a pathPart of "list?id=3", so "&" is used and the
        // result is "shop/list?id=3&sso_code=C&endpoint=E/v1". "shop/list" would get "?" instead.
        if (pathPart.isEmpty() || !pathPart.contains("?")) {
            sb.append("?")
        } else {
            sb.append("&")
        }

        sb.append("sso_code=")
            .append(ssoCode)
            .append("&endpoint=")
            .append(localEndpoint)
            .append("/v1")

        return sb.toString()
    }

    suspend fun getActivityList(request: GetActivityListRequest) = httpAPI.userApi.getActivityList(request)

    suspend fun getAvailableChannels() = IdentityManager.instance.collectContacts()

    suspend fun getDynamicSettings() = httpAPI.userApi.getDynamicSettings()

    suspend fun getNotificationSetting(key: String?) = httpAPI.userApi.getNotificationSetting(key)

    suspend fun getCommunityAccountInfo(
        otherUserName: String?,
        region: String?,
    ): OtherUserInfoWithReturnResult {
        // Null or empty names are rejected with InvalidParam before any request is made.
        if (otherUserName == null || otherUserName.length == 0) {
            return OtherUserInfoWithReturnResult(
                result = ErrorCode.InvalidParam.toReturnResult(
                    message = "Invalid username '$otherUserName'!"
                )
            )
        }

        return runCatching {
            withContext(coroutineScope) {
                httpAPI.userApi.getAccountByUsername(
                    otherUserName,
                    region
                )
            }
        }.fold(
            onSuccess = {
                OtherUserInfoWithReturnResult(
                    data = it,
                    result = ErrorCode.OK.toReturnResult(
                        message = ""
                    )
                )
            },
            onFailure = {
                val cause = it.fromThrowable()

                if (cause.toErrorCode() == ErrorCode.UnknownException) {
                    Logger.error(
                        "GetCommunityOtherAccountInfo failed due to unknown exception. cause: ${it.message}",
                        tag = this::class.simpleName
                    )
                }

                OtherUserInfoWithReturnResult(
                    result = cause
                )
            }
        )
    }

    // AccountSource: what the HTTP clients read to sign requests for the signed-in user.
    override fun getUserInfo(): AccountUser? = profileService.getUserInfo()

    override suspend fun getToken(): Credentials? = tokenStore.get()

    override suspend fun loadProfile(): Boolean = refreshToken()

    // The avatar's upload URL, presigned by the cloud's upload service.
    suspend fun getUserAvatarSignedUploadUrl(): String = httpAPI.uploader.requestUploadUrl(
        FileUploadRequest("${profileService.getUserIdOrThrow()}.jpg", "image/jpeg")
    ).presignedUrl

    // Log files go up one by one through the cloud's upload service; deleteAfterUpload also deletes
    // each file once it is up.
    suspend fun uploadLogFiles(filePaths: List<String>, deleteAfterUpload: Boolean) = filePaths.forEach {
        httpAPI.uploader.uploadFile(it, null)
        if (deleteAfterUpload) java.io.File(it).delete()
    }

    // A read URL of an avatar object, signed by the object storage client with the user's own
    // credentials (as app/account/AvatarKeyResolver resolves it).
    suspend fun getUserAvatarSignedUrl(bucket: String, key: String, duration: Long? = null): String? {
        val provider = CredentialsConfig.createCredentialsProvider("us-east-1", MediaType.S3, true, 0, profileService.getUserIdOrThrow())
        return CdnUrlBuilder.resolveUrl(StorageConfig.createClient(provider), bucket, key)
    }
}
