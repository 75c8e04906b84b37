/*
 * Wraps a set of user, account, login and configuration HTTP endpoints as suspend functions over
 * one shared Ktor HttpClient. Each method builds a fresh HttpRequestBuilder and runs the same
 * steps in the same order. It may call ensureLoggedIn, then picks a base with setServicePath,
 * setStaticPath or setBasePath, often passing the current or a caller-given region. It may attach
 * a JSON body, then calls addSignatureVersion in many methods and addClientHeaders in all of them,
 * sets the method and executes through HttpStatement. Callers get the raw HttpResponse, a body
 * decoded by the client's own conversion, or text decoded with lenientJson. Nothing is kept
 * between calls except the client.
 */
package users

import app.network.ensureLoggedIn
import app.network.getCurrentUserRegion
import app.network.addClientHeaders
import app.network.setBasePath
import app.network.setServicePath
import app.network.setStaticPath
import app.signing.addSignatureVersion
import app.value.convert.lenientJson
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.NullBody
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import io.ktor.util.reflect.typeInfo
import io.ktor.utils.io.InternalAPI

/**
 * The opt-in is needed because every body-carrying method assigns request.body and
 * request.bodyType directly, which Ktor marks as internal API.
 */
@OptIn(InternalAPI::class)
class UserApi(
    val client: HttpClient,
) {
    //Update account info.
    suspend fun updateAccount(body: ChangeAccountInfoRequest? = null): HttpResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // The login check runs before the path is set, and the path's region comes from the
        // signed-in user's region.
        request.ensureLoggedIn()
        request.setServicePath("/users/account", request.getCurrentUserRegion())
        // A null body is stored as Ktor's NullBody marker. bodyType names the request type in both
        // branches, and the JSON content type below is set either way.
        if (body == null) {
            request.body = NullBody
            request.bodyType = typeInfo<ChangeAccountInfoRequest>()
        } else {
            request.body = body
            request.bodyType = typeInfo<ChangeAccountInfoRequest>()
        }
        request.contentType(ContentType.Application.Json)
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Put
        // The raw response is returned, so callers must read the status themselves.
        return HttpStatement(request, client).execute()
    }

    /**
     * Sends no body. It uses the same path as updateAccount, but the DELETE method sets it apart.
     */
    suspend fun deleteAccount(): HttpResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        request.ensureLoggedIn()
        request.setServicePath("/users/account", request.getCurrentUserRegion())
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Delete
        return HttpStatement(request, client).execute()
    }

    //Reset user's password.
    suspend fun resetPassword(body: ForgetPasswordRequest? = null): HttpResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // Neither ensureLoggedIn nor addSignatureVersion is called, so this request can be built
        // without the signed-in check that the account calls make.
        request.setStaticPath("v1/user/passreset", request.getCurrentUserRegion())
        if (body == null) {
            request.body = NullBody
            request.bodyType = typeInfo<ForgetPasswordRequest>()
        } else {
            request.body = body
            request.bodyType = typeInfo<ForgetPasswordRequest>()
        }
        request.contentType(ContentType.Application.Json)
        request.addClientHeaders()
        request.method = HttpMethod.Post
        return HttpStatement(request, client).execute()
    }

    suspend fun getA4xToken(
        region: String? = null,
        addxRegion: String? = null,
        forceUpdate: Boolean? = null,
    ): A4xToken {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        request.ensureLoggedIn()
        request.setServicePath("/addx/token/v2", request.getCurrentUserRegion())
        // Null and empty strings both add no parameter. forceUpdate false is still sent: region
        // "eu" with forceUpdate false gives "?region=eu&forceUpdate=false".
        if (region != null && region.isNotEmpty()) {
            request.parameter("region", region)
        }
        if (addxRegion != null && addxRegion.isNotEmpty()) {
            request.parameter("addxRegion", addxRegion)
        }
        if (forceUpdate != null) {
            request.parameter("forceUpdate", forceUpdate)
        }
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Get
        // Unlike getAccountJson, the token is decoded by the client's configured body conversion,
        // not by lenientJson.
        return HttpStatement(request, client).execute().body<A4xToken>()
    }

    suspend fun getAccountJson(
        communityData: Boolean,
        region: String? = null,
    ): CommunityAccountInfo {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        request.ensureLoggedIn()
        // The flag is put into the path as "true" or "false". An explicit region replaces the
        // signed-in user's.
        request.setServicePath("/users/account?communityData=${communityData}", region ?: request.getCurrentUserRegion())
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Get
        var finalResult = HttpStatement(request, client).execute().body<String>()
        // The body is read as plain text and decoded with lenientJson, not the
        // client's content negotiation, so these lenient settings apply only to this response.
        return lenientJson.decodeFromString<CommunityAccountInfo>(finalResult)
    }

    //Get another user's account info by the user's id.
    suspend fun getOtherUserInfo(userId: Int): CommunityAccountInfo {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        request.ensureLoggedIn()
        // The numeric id goes straight into the path, so userId 42 gives
        // "/users/account?communityData=true&userId=42". The response is then decoded with
        // lenientJson, as in getAccountJson.
        request.setServicePath("/users/account?communityData=true&userId=${userId}", request.getCurrentUserRegion())
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Get
        // This uses the same lenient text decoding as getAccountJson, so its settings apply only
        // here.
        return lenientJson.decodeFromString<CommunityAccountInfo>(HttpStatement(request, client).execute().body<String>())
    }

    //Get activity list.
    suspend fun getActivityList(params: GetActivityListRequest): GetActivityListResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // mapOf keeps insertion order, so parameters always appear as countryCode, group, locale,
        // offset, limit, category. Group is read through params.group.code, so params.group itself
        // is dereferenced even when its code is null.
        val data = mapOf(
            "countryCode" to params.countryCode,
            "group" to params.group.code,
            "locale" to params.locale,
            "offset" to params.offset,
            "limit" to params.limit,
            "category" to params.category,
        )
        // Only non-null values become query parameters.
        val queries = data.mapNotNull { (key, value) ->
            if (value == null) null else {
                "${key}=${value}"
            }
        }.joinToString(separator = "&")
        request.ensureLoggedIn()
        // With countryCode "US", offset 0, limit 20 and a group code but no locale or category,
        // the query is "countryCode=US&group=<code>&offset=0&limit=20". If every value were null,
        // the path would end in a bare "?".
        request.setStaticPath("/v1/activity?${queries}", request.getCurrentUserRegion())
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Get
        return HttpStatement(request, client).execute().body<GetActivityListResponse>()
    }

    //Get app or api services configuration.
    suspend fun getClientConfiguration(platform: String? = null, clientConfigurationRequest: GetClientConfigurationRequest? =
        null): GetClientConfigurationResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // A null or empty platform (the clientType) adds no query. "app" gives
        // "/v1/configuration/v2?clientType=app".
        request.setStaticPath("/v1/configuration/v2${if(platform.isNullOrEmpty()) "" else "?clientType=" + platform}")
        // The policy alone decides whether a body and JSON content type are attached. When it says
        // no, the POST goes out with neither.
        if (ClientConfigurationBodyPolicy.hasBody(clientConfigurationRequest)) {
            if (clientConfigurationRequest == null) {
                // The policy may want a body even when clientConfigurationRequest is null. In that case NullBody is
                // sent under the nullable request type.
                request.body = NullBody
                // The nullable typeInfo matches the parameter's declared type in both branches.
                request.bodyType = typeInfo<GetClientConfigurationRequest?>()
            } else {
                request.body = clientConfigurationRequest
                request.bodyType = typeInfo<GetClientConfigurationRequest?>()
            }
            request.contentType(ContentType.Application.Json)
        }
        request.addClientHeaders()
        // The method is POST even though this call reads configuration, and no login check or
        // signature step runs.
        request.method = HttpMethod.Post
        return HttpStatement(request, client).execute().body<GetClientConfigurationResponse>()
    }

    //Get user's dynamic settings.
    suspend fun getDynamicSettings(): UserDynamicSettings {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // No region argument is passed here, unlike the account calls, and there is no login check
        // before the request.
        request.setServicePath("/users/dynamicSetting", )
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Get
        return HttpStatement(request, client).execute().body<UserDynamicSettings>()
    }

    suspend fun getJwtToken(serialNumber: String? = null): JwtTokenResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // A null or empty serialNumber adds no query. Otherwise it is appended to the path as
        // given, e.g. "ABC1" gives "/user/jwtToken?serialNumber=ABC1".
        request.setServicePath("/user/jwtToken${if(serialNumber.isNullOrEmpty()) "" else "?serialNumber=" + serialNumber}", )
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Get
        return HttpStatement(request, client).execute().body<JwtTokenResponse>()
    }

    suspend fun getNotificationSetting(key: String? = null): UserNotificationSetting {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // This follows the same rule as getJwtToken: key "push" gives
        // "/users/notification/setting?key=push", and null or "" gives the bare path.
        request.setServicePath("/users/notification/setting${if(key.isNullOrEmpty()) "" else "?key=" + key}", )
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Get
        return HttpStatement(request, client).execute().body<UserNotificationSetting>()
    }

    //Get other user's account info.
    suspend fun getAccountByUsername(username: String, region: String? = null): CommunityOtherAccountInfo {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // The empty-username check comes first, so it throws IllegalArgumentException before any
        // login check or request is built.
        if (username.isEmpty()) throw IllegalArgumentException("username is empty!")
        request.ensureLoggedIn()
        // The caller's region, when given, replaces the signed-in user's. The username goes into
        // the query string URL-encoded.
        request.setServicePath("/users/account?communityData=true&queryUser=${username.encodeURLParameter()}", region ?:
                request.getCurrentUserRegion())
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Get
        var finalResult = HttpStatement(request, client).execute().body<String>()
        // Decoded with lenientJson into the other-account type, not the type getAccountJson
        // returns.
        return lenientJson.decodeFromString<CommunityOtherAccountInfo>(finalResult)
    }

    suspend fun getSsoCode(clientId: String, redirectUrl: String? = null): GetSSOCodeResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        request.ensureLoggedIn()
        // clientId is passed in the second argument slot, where the other calls pass a region.
        request.setStaticPath("v1/sso/code", clientId)
        // Unlike the region checks in getA4xToken, only null is skipped, so an empty redirectUrl
        // is still sent.
        if (redirectUrl != null) {
            request.parameter("redirectUrl", redirectUrl)
        }
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Get
        return HttpStatement(request, client).execute().body<GetSSOCodeResponse>()
    }

    suspend fun getStsCredentials(params: StsRequest): GetSTSResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        request.ensureLoggedIn()
        // isCn must be a non-null Boolean for this when to compile without an else, so area is
        // always "cn" or "global".
        val area = when(params.isCn) {
            true -> "cn"
            false -> "global"
        }
        request.setStaticPath("v1/sts/client", request.getCurrentUserRegion())
        request.parameter("type", params.type.value)
        request.parameter("area", area)
        // Ktor's parameter adds nothing for a null value, so a null groupId would leave the
        // parameter out.
        request.parameter("groupId", params.groupId)
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Get
        return HttpStatement(request, client).execute().body<GetSTSResponse>()
    }

    suspend fun identifyUser(body: IdentifyUserRequest? = null): IdentifyUserResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        request.ensureLoggedIn()
        // The login check and the signed-in user's region are both used before the identify body
        // is attached.
        request.setServicePath("/users/identify", request.getCurrentUserRegion())
        if (body == null) {
            request.body = NullBody
            request.bodyType = typeInfo<IdentifyUserRequest>()
        } else {
            request.body = body
            request.bodyType = typeInfo<IdentifyUserRequest>()
        }
        request.contentType(ContentType.Application.Json)
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Post
        return HttpStatement(request, client).execute().body<IdentifyUserResponse>()
    }

    suspend fun mergeFacebookAccount(body: MergeFacebookAccountRequest? = null): MergeFacebookAccountResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // No login check or region argument is used here. The path keeps its leading "/v1", while
        // login and logout use "v1/...".
        request.setStaticPath("/v1/users/mergeFacebookAccount")
        if (body == null) {
            request.body = NullBody
            request.bodyType = typeInfo<MergeFacebookAccountRequest>()
        } else {
            request.body = body
            request.bodyType = typeInfo<MergeFacebookAccountRequest>()
        }
        request.contentType(ContentType.Application.Json)
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Post
        return HttpStatement(request, client).execute().body<MergeFacebookAccountResponse>()
    }

    /**
     * The expression body with run gives the function its return type from the last expression,
     * UserRefreshTokenResponse.
     */
    suspend fun refreshToken(body: UserRefreshTokenRequest? = null) = run {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // The login check runs before refreshing, and the path's region again comes from the
        // signed-in user.
        request.ensureLoggedIn()
        request.setStaticPath("v1/auth/refreshtoken", request.getCurrentUserRegion())
        if (body == null) {
            request.body = NullBody
            request.bodyType = typeInfo<UserRefreshTokenRequest>()
        } else {
            request.body = body
            request.bodyType = typeInfo<UserRefreshTokenRequest>()
        }
        request.contentType(ContentType.Application.Json)
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Post
        HttpStatement(request, client).execute().body<UserRefreshTokenResponse>()
    }

    //Register using email account.
    suspend fun register(body: RegisterByEmailRequest? = null): HttpResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // Register, like sendCode and loginThirdParty, uses the current region but calls neither
        // ensureLoggedIn nor addSignatureVersion.
        request.setServicePath("/users/register", request.getCurrentUserRegion())
        if (body == null) {
            request.body = NullBody
            request.bodyType = typeInfo<RegisterByEmailRequest>()
        } else {
            request.body = body
            request.bodyType = typeInfo<RegisterByEmailRequest>()
        }
        request.contentType(ContentType.Application.Json)
        request.addClientHeaders()
        request.method = HttpMethod.Post
        return HttpStatement(request, client).execute()
    }

    suspend fun sendEmail(body: SendEmailRequest): HttpResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // body.type is read into the query, so body must be non-null. There is no NullBody branch
        // here, unlike the other POSTs.
        request.setBasePath("/send-email?type=${body.type}")
        request.body = body
        request.bodyType = typeInfo<SendEmailRequest>()
        request.contentType(ContentType.Application.Json)
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Post
        return HttpStatement(request, client).execute()
    }

    //Send verification code to user.
    suspend fun sendCode(body: SendVerificationCodeRequest? = null): HttpResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // Region, headers and the null-body handling match register. Only the path and body type
        // differ.
        request.setServicePath("/users/send-code", request.getCurrentUserRegion())
        if (body == null) {
            request.body = NullBody
            request.bodyType = typeInfo<SendVerificationCodeRequest>()
        } else {
            request.body = body
            request.bodyType = typeInfo<SendVerificationCodeRequest>()
        }
        request.contentType(ContentType.Application.Json)
        request.addClientHeaders()
        request.method = HttpMethod.Post
        return HttpStatement(request, client).execute()
    }

    suspend fun reportNpsScore(body: NpsReport? = null): HttpResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // This shares the "/nps/report" path with reportNpsComment. The two differ only in the
        // body type they serialize.
        request.setServicePath("/nps/report", )
        if (body == null) {
            request.body = NullBody
            request.bodyType = typeInfo<NpsReport>()
        } else {
            request.body = body
            request.bodyType = typeInfo<NpsReport>()
        }
        request.contentType(ContentType.Application.Json)
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Post
        return HttpStatement(request, client).execute()
    }

    suspend fun reportNpsComment(body: RateReport? = null): HttpResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // Same path and steps as reportNpsScore, but the body is a RateReport.
        request.setServicePath("/nps/report", )
        if (body == null) {
            request.body = NullBody
            request.bodyType = typeInfo<RateReport>()
        } else {
            request.body = body
            request.bodyType = typeInfo<RateReport>()
        }
        request.contentType(ContentType.Application.Json)
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Post
        return HttpStatement(request, client).execute()
    }

    //Third party login.
    suspend fun loginThirdParty(body: ThirdPartyLoginRequest? = null): UserLoginResponseV2 {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // No signature step runs, while the current region still picks the service.
        request.setServicePath("/users/login/thirdparty", request.getCurrentUserRegion())
        if (body == null) {
            request.body = NullBody
            request.bodyType = typeInfo<ThirdPartyLoginRequest>()
        } else {
            request.body = body
            request.bodyType = typeInfo<ThirdPartyLoginRequest>()
        }
        request.contentType(ContentType.Application.Json)
        request.addClientHeaders()
        request.method = HttpMethod.Post
        // The response is decoded into the V2 login type, unlike login, which returns
        // UserLoginResponse.
        return HttpStatement(request, client).execute().body<UserLoginResponseV2>()
    }

    suspend fun updateNotificationSetting(body: UserNotificationSetting? = null): HttpResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // The same path as getNotificationSetting is used with POST, and the body type is the one
        // that call returns, so a fetched setting can be sent back as is.
        request.setServicePath("/users/notification/setting", )
        if (body == null) {
            request.body = NullBody
            request.bodyType = typeInfo<UserNotificationSetting>()
        } else {
            request.body = body
            request.bodyType = typeInfo<UserNotificationSetting>()
        }
        request.contentType(ContentType.Application.Json)
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Post
        return HttpStatement(request, client).execute()
    }

    suspend fun login(body: UserLoginRequest? = null): UserLoginResponse {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // No region argument and no login check are used here. The path has no leading slash, as
        // in logout.
        request.setStaticPath("v1/users/login/v2", )
        if (body == null) {
            request.body = NullBody
            request.bodyType = typeInfo<UserLoginRequest>()
        } else {
            request.body = body
            request.bodyType = typeInfo<UserLoginRequest>()
        }
        request.contentType(ContentType.Application.Json)
        request.addClientHeaders()
        request.method = HttpMethod.Post
        return HttpStatement(request, client).execute().body<UserLoginResponse>()
    }

    //Logout the current logged in user.
    suspend fun logout() {
        val request: HttpRequestBuilder = HttpRequestBuilder()
        // The login check runs first, and the response is discarded, so the function returns Unit.
        // Anything execute throws still reaches the caller.
        request.ensureLoggedIn()
        request.setStaticPath("v1/users/logout", )
        request.addSignatureVersion()
        request.addClientHeaders()
        request.method = HttpMethod.Post
        HttpStatement(request, client).execute()
    }

}
