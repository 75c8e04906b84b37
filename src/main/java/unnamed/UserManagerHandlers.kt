/*
 * Validates request maps for account operations and hands each valid request to a request object
 * run with the user manager's dispatcher. invoke picks one handler from nameId. Each handler casts
 * its argument to a map and reads string or boolean fields by key. When the required fields are
 * present, it passes them to withContext with the service dispatcher and returns the result.
 * Rejected input is reported in several ways: most handlers return ErrorCode4.InvalidParam.value,
 * the two session checks throw NVHttpResponseException, getSsoUrl and saveUserInfo log and return
 * null, and queryCode returns a JSON string.
 */
package unnamed

import com.melsatra.sdk.http.NVHttpResponseException
import java.util.regex.Pattern
import kotlinx.coroutines.withContext

// Request handlers of the user manager; nameId selects which handler runs on invoke.
class UserManagerHandlers(
    private val service: UserManager,
    private val nameId: Int
) {
    /**
     * nameId is fixed at construction, so one instance always runs the same handler. Values 0 to
     * 19 map as listed, and any other value, negative ones included, falls through to checkCode.
     */
    suspend operator fun invoke(args:Any?): Any?=when(nameId){
        0 -> getAddress(args)
        1 -> getAvatar(args)
        2 -> registerEmail(args)
        3 -> setNickname(args)
        4 -> setPassword(args)
        5 -> registerPhone(args)
        6 -> setTimezone(args)
        7 -> verifySession(args)
        8 -> lookupAccount(args)
        9 -> queryKey(args)
        10 -> getSsoUrl(args)
        11 -> verifySessionToken(args)
        12 -> checkEmailCode(args)
        13 -> saveUserInfo(args)
        14 -> bindAccount(args)
        15 -> checkEmail(args)
        16 -> bindTarget(args)
        17 -> queryVendor(args)
        18 -> registerUser(args)
        19 -> queryCode(args)
        else -> checkCode(args)
    }

    private suspend fun getAddress(x: Any?): Any? {
        // A null args gives a null map, so every field reads as null and the check below returns
        // InvalidParam. A non-null args that is not a Map throws ClassCastException, as does an
        // address value that is not a String.
        val value=x as Map<*,*>?
        val scope=value?.get("address") as String?
        if(scope.isNullOrEmpty())
            // Both null and "" are rejected here, but a whitespace-only value passes.
            return ErrorCode4.InvalidParam.value
        return withContext(service.dispatcher,ApiRequestCoroutine(12, scope, null))
    }
    private suspend fun getAvatar(x: Any?): Any? {
        val value=x as Map<*,*>?
        val avatarUrl=value?.get("avatar") as String?
        if(avatarUrl.isNullOrEmpty())
            return ErrorCode4.InvalidParam.value
        return withContext(service.dispatcher,ApiRequestCoroutine(13, avatarUrl, null))
    }
    private suspend fun registerEmail(x: Any?): Any? {
        val value=x as Map<*,*>?
        val email=value?.get("email") as String?
        val code=value?.get("code") as String?
        val agreed=value?.get("needIdentify") as Boolean?
        if(email.isNullOrEmpty() || !Pattern.compile("^[A-Z\\da-z._%+-]+@[A-Za-z\\d.-]+\\.[A-Za-z]+\$").matcher(email).matches() || code.isNullOrEmpty() || agreed==null)
            return ErrorCode4.InvalidParam.value
        return withContext(service.dispatcher,ConnectLambda(
            code,
            agreed,
            email,
            null,
            17
        ))
    }
    private suspend fun setNickname(x: Any?): Any? {
        val value=x as Map<*,*>?
        val nickname=value?.get("nickname") as String?
        if(nickname.isNullOrEmpty())
            return ErrorCode4.InvalidParam.value
        return withContext(service.dispatcher,ApiRequestCoroutine(14, nickname, null))
    }
    private suspend fun setPassword(x: Any?): Any? {
        val value=x as Map<*,*>?
        val pwdHash=value?.get("passwordHash") as String?
        if(pwdHash.isNullOrEmpty())
            return ErrorCode4.InvalidParam.value
        return withContext(service.dispatcher,ApiRequestCoroutine(15, pwdHash, null))
    }
    private suspend fun registerPhone(x: Any?): Any? {
        val value=x as Map<*,*>?
        val phone=value?.get("phone") as String?
        val code=value?.get("code") as String?
        if(phone.isNullOrEmpty() || code.isNullOrEmpty())
            // Phone and code are only checked for being non-empty; no format check is applied,
            // unlike the email in registerEmail.
            return ErrorCode4.InvalidParam.value
        return withContext(service.dispatcher, RequestCoroutine3(4,phone,code,null))
    }
    private suspend fun setTimezone(x: Any?): Any? {
        val value=x as Map<*,*>?
        val timezone=value?.get("timezone") as String?
        if(timezone.isNullOrEmpty())
            return ErrorCode4.InvalidParam.value
        return withContext(service.dispatcher,ApiRequestCoroutine(16, timezone, null))
    }
    private suspend fun verifySession(x: Any?): Any? {
        val value=x as Map<*,*>?
        val sessionId = value?.get("sessionId") as String?
        val confirmToken = value?.get("confirmToken") as String?
        val platform= value?.get("region") as String?
        if (sessionId.isNullOrBlank() || confirmToken.isNullOrBlank() || platform.isNullOrBlank()) {
            // Here missing fields raise an exception instead of returning an error code, so
            // callers must catch NVHttpResponseException. isNullOrBlank also rejects
            // whitespace-only values such as " ".
            throw NVHttpResponseException(ErrorCode4.InvalidParam.value, "sessionId, confirmToken, and region are required")
        }
        // verifySessionToken builds the same request from the same keys and differs only in the
        // final argument, 0 here and 1 there.
        return withContext(service.dispatcher, RequestCoroutine5(
            sessionId,
            confirmToken,
            platform,
            null,
            0
        ))
    }
    private suspend fun lookupAccount(x: Any?): Any? {
        val value=x as Map<*,*>?
        val nameOrEmail=value?.get("nameOrEmail") as String?
        if(nameOrEmail.isNullOrEmpty())
            return ErrorCode4.InvalidParam.value
        return withContext(service.dispatcher,ApiRequestCoroutine(17, nameOrEmail, null))
    }
    /**
     * The key is not checked, so an absent or empty value is forwarded as null or "".
     */
    private suspend fun queryKey(x: Any?): Any? {
        val value=x as Map<*,*>?
        val nameOrEmail=value?.get("key") as String?
        return withContext(service.dispatcher,ApiRequestCoroutine(18, nameOrEmail, null))
    }
    private suspend fun getSsoUrl(x: Any?): Any? {
        val value=x as Map<*,*>?
        val d4=value?.get("url") as String?
        if (d4==null) {
            // A missing url is logged and answered with null rather than an error code. An empty
            // string passes this check and is forwarded.
            LogHelper.error(6,null,"GetSsoUrl faield, origin url not provided!",null)
            return null
        }
        return withContext(service.dispatcher,ApiRequestCoroutine(19, d4, null))
    }
    private suspend fun verifySessionToken(x: Any?): Any? {
        val value=x as Map<*,*>?
        val sessionId = value?.get("sessionId") as String?
        val confirmToken = value?.get("confirmToken") as String?
        val platform= value?.get("region") as String?
        if (sessionId.isNullOrBlank() || confirmToken.isNullOrBlank() || platform.isNullOrBlank()) {
            throw NVHttpResponseException(ErrorCode4.InvalidParam.value, "sessionId, confirmToken, and region are required")
        }
        return withContext(service.dispatcher, RequestCoroutine5(
            sessionId,
            confirmToken,
            platform,
            null,
            1
        ))
    }
    private suspend fun checkEmailCode(x: Any?): Any? {
        val value=x as Map<*,*>?
        val email=value?.get("email") as String?
        val code=value?.get("code") as String?
        val pwdHash= value?.get("pwdHash") as String?
        if(email==null||code==null){
            // Only null counts as missing, so empty email or code strings are forwarded. pwdHash
            // is optional and may reach the request as null.
            return ErrorCode4.InvalidParam.value
        }
        return withContext(service.dispatcher,QueryRequest(
            email,
            code,
            pwdHash,
            null,
            2
        ))
    }
    private suspend fun saveUserInfo(x: Any?): Any? {
        val userInfo: AccountManager?
        val value=x as Map<*,*>?
        val type=value?.get("type") as String?
        if(type!=null) {
            // The request needs a current user from the SDK logger. When none is returned, the
            // failure is logged and the method falls through to return null.
            userInfo = SdkInitializer.sdkFlow.sdkLogger.currentUserInfo()
            if (userInfo != null) {
                // detailData is optional and is passed as null when absent.
                val detailData= value?.get("detailData") as String?
                return withContext(service.dispatcher, ConnectLambda(
                    userInfo,
                    detailData,
                    type,
                    null,
                    18
                ))
            } else
                Logger2.fail("userInfo be null!")
        }else
            Logger2.fail("request cannot be null!")
        // Reached only when type is missing or no current user exists.
        return null
    }

    /**
     * Delegates to sendVerificationCodeHandler with a copy of the request whose action is forced
     * to "bind". Any caller-supplied action is overwritten, and a null request becomes a map
     * holding only the action.
     */
    private suspend fun bindAccount(x: Any?): Any? {
        val value=x as Map<*,*>?
        return service.sendVerificationCodeHandler(
            (value?.toMutableMap() ?: mutableMapOf<Any?, Any?>()).apply { put("action","bind") }
        )
    }
    private suspend fun checkEmail(x: Any?): Any? {
        val value=x as Map<*,*>?
        val nameOrEmail=value?.get("email") as String?
        if(nameOrEmail==null){
            return ErrorCode4.InvalidParam.value
        }
        // Only null is rejected; an empty email is forwarded, and no pattern check is applied
        // here.
        return withContext(service.dispatcher,ApiRequestCoroutine(21, nameOrEmail, null))
    }
    private suspend fun bindTarget(x: Any?): Any? {
        val value=x as Map<*,*>?
        val channel= try{ Channel2[value?.get("channel") as String?] }catch (ignore:Exception){ null}
        val target=value?.get("target") as String?
        val agreed=value?.get("needIdentify") as Boolean?
        val identify=  value?.get("region") as String?
        val action= try{ Action[value?.get("action") as String?] }catch (ignore:Exception){ null}
        // region is optional and may be passed as null. Channel, action, a non-empty target and
        // needIdentify are all required.
        if(channel==null
            || target.isNullOrEmpty() || agreed==null || action==null){
            return ErrorCode4.InvalidParam.value
        }
        return withContext(service.dispatcher,RequestCoroutine6(
            channel,
            action,
            target,
            agreed,
            identify,
            null
        ))
    }
    private suspend fun queryVendor(x: Any?): Any? {
        val value=x as Map<*,*>?
        val scope=value?.get("vendor") as String?
        val anonymous=value?.get("code") as String?
        if(scope==null || anonymous==null){
            return ErrorCode4.InvalidParam.value
        }
        // The Vendor.valueOf conversion sits outside any try. Whatever it throws for the given
        // name therefore propagates to the caller instead of becoming InvalidParam.
        return withContext(service.dispatcher,RequestCoroutine7(
            Vendor.valueOf(scope),
            anonymous,
            null,
            9
        ))
    }
    private suspend fun registerUser(x: Any?): Any? {
        val value=x as Map<*,*>?
        val username=value?.get("username") as String?
        val password=value?.get("password") as String?
        val country=  value?.get("locale") as String?
        val scope= value?.get("region") as String?
        if(username==null
            || password==null ){
            return ErrorCode4.InvalidParam.value
        }else{
            // Whether locale is present chooses the request. With locale, for example username
            // "u", password "p" and locale "en", a RegisterRequest carries all these values plus
            // region. Without locale, a QueryRequest gets username, password and region. region
            // may be null in either case.
            return if(country!=null)
                withContext(service.dispatcher,RegisterRequest(
                    username,
                    password,
                    country,
                    scope,
                    null,
                    21
                ))
            else
                withContext(service.dispatcher,QueryRequest(
                    username,
                    password,
                    scope,
                    null,
                    3
                ))
        }
    }
    private suspend fun queryCode(x: Any?): Any? {
        val value=x as Map<*,*>?
        val username=value?.get("username") as String?
        val password=value?.get("code") as String?
        val country=  value?.get("region") as String?
        if(username==null
            || password==null ){
            // A missing username or code is answered with a JSON string holding the error under
            // key "code", not with the bare value.
            return ReadOnlyJsonObject(linkedMapOf(
                "code" to jsonPrimitive(ErrorCode4.InvalidParam.value),
            )).toString()
        }else{
            return withContext(service.dispatcher,QueryRequest(
                username,
                password,
                country,
                null,
                4
            ))
        }
    }
    private suspend fun checkCode(x: Any?): Any? {
        val value=x as Map<*,*>?
        val code=value?.get("code") as String?
        if(code.isNullOrEmpty())
            return ErrorCode4.InvalidParam.value
        else {
            // The request's result is discarded. Once the call completes without throwing, the
            // handler returns ErrorCode4.OK.value.
            withContext(service.dispatcher,ApiRequestCoroutine(22, code, null))
            return ErrorCode4.OK.value
        }
    }
}
