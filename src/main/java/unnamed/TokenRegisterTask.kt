package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock

public class TokenRegisterTask(
    private val kind: Int,
    private val token: String
) : suspend (CoroutineScopeHolder) -> Any? {
    // Kind 0 refreshes the user account; any other kind registers the FCM token with the server.
    override public suspend fun invoke(scope: CoroutineScopeHolder): Any? {
        if (kind == 0) {
            return AppContext.Instance.objectApi.getUserAccount(true, token)
        } else {
            try {
                AppContext.Instance.momentApi
                    .registerPushEndpoint(PushEndpointRequest(token, PushProvider.FCM.value))
                // The flag is set under FcmSupport.lock, and only after the server call returns
                // without throwing.
                val lock: ReentrantLock = FcmSupport.lock
                lock.lock()

                try {
                    PushRegistrationState.isRegistered = true
                } finally {
                    lock.unlock()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Any other failure is logged, not rethrown, so this branch returns Unit unless
                // cancelled, and the end line is always logged.
                Logger.logError(FcmSupport.fcmState, "Failed to create PNS info. cause: " + e.message)
            } finally {
                Logger.logInfo(FcmSupport.fcmState, "FCM: registerTokenToServer end")
            }
            return Unit
        }
    }
}
