/*
 * Runs one device request, chosen by kind, on two string arguments and returns that request's
 * result. Kind 0 tries a wakeup before formatting the SD card. Kinds 1 and 2 ask for the share
 * status and the share id. Kind 3 builds and submits a share request by hand. Any other kind calls
 * the SDK client's ChangePhone with the arguments in reverse order.
 */
package unnamed

import kotlin.reflect.typeOf

class RequestCoroutine3(
    private val kind: Int,
    private val first: String,
    private val second: String,
) {
    suspend operator fun invoke(): Any? = when (kind) {
        0 -> {
            // A failed wakeup is ignored, so the format request is still sent.
            try {
                DeviceRequests.instance.wakeupDevice(first, second)
            } catch (e: Exception) {
            }
            DeviceRequests.instance.sdCardFormat(first, second)
        }
        1 -> DeviceRequests.instance.getShareStatus(first, second)
        2 -> DeviceRequests.instance.getShareId(first, second)
        3 -> kotlin.run {
            val client = DeviceRequests.instance.client
            // Share links carry the id after the scheme prefix
            val url = if (first.startsWith("a4x-share://")) {
                first.replace("a4x-share://", "")
            } else first
            val request = RequestBuilders.create("device/requireshare", second)
            request.body = ShareRequest(url)
            // If reflecting the type fails, a null body type is passed on instead.
            val bodyType = try {
                typeOf<ShareRequest>()
            } catch (e: Throwable) {
                null
            }
            RequestBuilders.setBodyType(ShareRequest::class, bodyType, request)
            RequestHeaders.setContentType(request, ContentTypes.standard)
            request.applyMethod(RequestMethods.submit)
            PreparedRequest(request, client).execute()
            // The response is not returned, so kind 3 always yields Unit.
            Unit
        }

        else -> ServiceLocator.sdkClient.call(
            AccountRequest(second, first),
            "ChangePhone",
            AccountCallBlock(1, first, null)
        )
    }
}
