/*
 * Keeps the logged-in user's details in an in-memory cache backed by a JSON copy stored under the
 * "userInfo" key of the SDK client storage. saveUserInfo writes both layers. getCachedUserInfo
 * reloads the stored copy whenever memory is empty, and the throwing getters build on it.
 * fetchUserInfo and fetchUserProfile load the account from the accounts service on the app
 * dispatcher and merge it through updateUserInfo, which only changes an existing entry, so a user
 * must be saved or stored first.
 */
package sdk.users.info

import app.coroutines.AppDispatchers
import sdk.clientOf
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import logging.Logger
import app.network.ErrorCode
import sdk.SdkCore
import users.CommunityAccountInfo
import users.UserLoginResponse

class UserInfoManager {
    /**
     * Null means either not loaded yet or cleared, so readers go through getCachedUserInfo, which
     * tries storage before reporting no user.
     */
    var cachedInfo: UserInfoCache? = null

    fun saveUserInfo(
        userId: Int,
        userName: String,
        nickName: String?,
        localEndpoint: String,
        region: String,
        iconBucket: String,
        icon: String?,
    ) {
        val info = UserInfoCache(
            userId = userId,
            userName = userName,
            nickname = nickName,
            localEndpoint = localEndpoint,
            region = region,
            iconBucket = iconBucket,
            icon = icon,
        )
        cachedInfo = info

        // Without a client the user is kept in memory only.
        val storage = SdkCore.clientOf()
        if (storage != null) {
            val json: String? = Json.encodeToString(UserInfoCache.serializer(), info)
            if (json == null) {
                storage.remove("userInfo")
            } else {
                storage.putString("userInfo", json)
            }
        }
    }

    fun getUserNameOrThrow(errorMessage: String = "No logged in user information found!"): String = requireUserInfoOrThrow(errorMessage).userName

    fun getUserIdOrThrow(errorMessage: String = "No logged in user information found!"): Int = requireUserInfoOrThrow(errorMessage).userId

    /**
     * The token is read from the token store rather than the cache, so it can exist without cached
     * user info and the other way round.
     */
    fun getTokenOrThrow(errorMessage: String = "No logged in user information found!"): String = SdkCore.repository.tokenStore.get()?.token
        ?: throw ErrorCode.UserHasNeverLogin.generateException(errorMessage)

    /**
     * Both layers are cleared; clearing only memory would let getCachedUserInfo reload the stored
     * copy.
     */
    fun clearUserInfo() {
        cachedInfo = null
        SdkCore.clientOf()?.remove("userInfo")
    }

    suspend fun fetchUserInfo(resp: UserLoginResponse? = null, region: String? = null): UserInfoCache? {
        // Any exception is logged and swallowed, so a failed request still returns whatever is
        // cached, possibly null.
        val account = try {
            withContext(AppDispatchers.dispatcher()) {
                SdkCore.instance.serviceHub.accounts().getAccountJson(communityData = true, region = region)
            }
        } catch (e: Exception) {
            Logger.error("e: ${e.stackTraceToString()}")
            null
        }

        // Called for its side effect of pulling the stored copy into cachedInfo, so the comparison
        // below and updateUserInfo can see it.
        getCachedUserInfo()
        account?.let {
            // The -1 and "" defaults apply when neither resp nor the cache holds a user, which
            // makes the check below log. For example, cached id 42 with account id 42 and an equal
            // memberName logs nothing.
            val userId = resp?.userId ?: cachedInfo?.userId ?: -1
            val userName = resp?.userName ?: cachedInfo?.userName ?: ""
            // log when the fetched account differs from the login response or the cached user
            if (it.id.toInt() != userId || (!it.memberName.isNullOrEmpty() && it.memberName != userName)) {
                Logger.errorLazy {
                    "account not matched: ${Json.encodeToString(CommunityAccountInfo.serializer(), it)}, resp: ${Json.encodeToString(UserLoginResponse.serializer().nullable, resp)}"
                }
            }
            // The account is merged even when the check logged a mismatch.
            updateUserInfo(account = it)
        }

        return cachedInfo
    }

    /**
     * Fetches the user's account anew (region takes the place of the current user's as
     * getAccountJson reads it) and merges it into the cache, as fetchUserInfo does, when the cached
     * user is userName; throws when no user is cached.
     */
    suspend fun fetchUserProfile(userName: String, region: String): UserInfo2 {
        // Unlike fetchUserInfo, request errors propagate to the caller here.
        val account = withContext(AppDispatchers.dispatcher()) {
            SdkCore.instance.serviceHub.accounts().getAccountJson(communityData = true, region = region)
        }
        // Throws before merging when no user is cached; an account fetched for a different
        // userName is discarded.
        if (getUserNameOrThrow() == userName) updateUserInfo(account = account)
        return requireUserInfoOrThrow()
    }

    fun getUserInfo(): UserInfo2? = getCachedUserInfo()?.toUserInfo()

    /**
     * Fetching cannot create a cache entry, so this throws whenever nothing was saved or stored,
     * even after a successful request.
     */
    suspend fun requireUserInfo(region: String? = null): UserInfo2 = fetchUserInfo(resp = null, region = region)?.toUserInfo()
        ?: throw ErrorCode.UserHasNeverLogin.generateException("No cached user info found!")

    fun getCachedUserInfo(): UserInfoCache? {
        if (cachedInfo == null) {
            // fall back to the persisted copy
            loadUserInfoFromStorage()?.let {
                cachedInfo = it
                return it
            }
            return null
        }

        return cachedInfo
    }

    fun loadUserInfoFromStorage(): UserInfoCache? {
        val storage = SdkCore.clientOf()
        val string: String? = storage?.getString("userInfo")

        // A missing key yields null, and malformed JSON throws from decodeFromString. Unknown keys
        // are ignored, so stored copies with extra fields still load.
        return string?.let { str ->
            Json {
                ignoreUnknownKeys = true
            }.decodeFromString(UserInfoCache.serializer(), str)
        }
    }

    fun requireUserInfoOrThrow(errorMessage: String = "No logged in user information found!"): UserInfo2 = getUserInfo() ?: throw ErrorCode.UserHasNeverLogin.generateException(errorMessage)

    fun updateUserInfo(
        nickName: String? = null,
        icon: String? = null,
        email: String? = null,
        phone: String? = null,
        locale: String? = null,
        language: String? = null,
        country: String? = null,
        createAt: Long? = null,
        avatarUrl: String? = null,
        account: CommunityAccountInfo? = null
    ): UserInfoCache? {
        // Does nothing and returns null when nothing is in memory. Account values win over the
        // explicit parameters, for example account nickName "A" with nickName "B" passes "A". The
        // counters and community names come only from account.
        cachedInfo?.let {
            val changed = it.mergeChanges(
                nickname = account?.nickName ?: nickName,
                icon = account?.icon ?: icon,
                email = account?.emailUnique ?: email,
                phone = account?.phone ?: phone,
                locale = account?.localeName ?: locale,
                language = account?.lang ?: language,
                country = account?.country ?: country,
                createAt = account?.createAt ?: createAt,
                avatarUrl = account?.avatarUrl ?: avatarUrl,
                likedNumber = account?.likedNumber,
                sharedNumber = account?.sharedNumber,
                postNumber = account?.postNumber,
                followerNumber = account?.followerNumber,
                followingNumber = account?.followingNumber,
                communityUsername = account?.communityUsername,
                usernameUid = account?.usernameUid
            )

            // Storage is rewritten only when mergeChanges reports a change.
            if (changed) {
                val storage = SdkCore.clientOf()
                if (storage != null) {
                    val json: String? = Json.encodeToString(UserInfoCache.serializer().nullable, cachedInfo)
                    if (json == null) {
                        storage.remove("userInfo")
                    } else {
                        storage.putString("userInfo", json)
                    }
                }
            }
        }

        return cachedInfo
    }
}
