package app.notification

/**
 * A push platform that PushRegistry registers: it gets the registry's broadcaster as its observer
 * and hands push tokens to the cloud.
 */
interface ConfigHolder {
    fun reset()
    fun setObserver(observer: PushObserver)
    fun registerToken(token: String, refresh: Boolean)
    fun refreshToken()
    fun mockPush(data: String)
}
