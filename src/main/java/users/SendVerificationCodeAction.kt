/*
 * Lists four verification code actions; each entry serializes under its declared lowercase name,
 * so renaming one changes the value sent.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.SendVerificationCodeAction")
enum class SendVerificationCodeAction {
    /**
     * 注册账号
     */
    register,

    /**
     * 登录
     */
    login,

    /**
     * 身份校验
     */
    identify,

    /**
     * 绑定账号
     */
    bind;
}
