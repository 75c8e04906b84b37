/*
 * Reports a page view for a path and payload in one of two ways. Mode 0 hands them to the device
 * event manager's scope. Any other mode sends them as a JSON POST to the ticket API's page-view
 * endpoint.
 */
package unnamed

import kotlin.reflect.KType
import kotlin.reflect.typeOf

class PageViewCoroutine(
    private val path: String,
    private val payload: List<Any?>,
    private val mode: Int
) {

    suspend fun run(): Any? {
        if (mode == 0) {
            CoroutineLauncher.runIn(
                DeviceEventManager.eventScope,
                TaskContinuation(DeviceEventManager, path, payload, null)
            )
            // The launched task is not awaited, so Unit is returned before it runs.
            return Unit
        }
        val ticketApi = SdkInitializer.Instance.ticketApi
        val body = PageViewRequest(path, payload)
        val client = ticketApi.httpClient as ActionHost
        val request = HttpRequest2()
        MediaUtils.requireLoggedInUser(request)
        RequestBuilderExt.setPath(request, "/customerTicket/pageView", null, 6)
        request.body = body
        val bodyClass = PageViewRequest::class
        var bodyType: KType? = null
        try {
            // If resolving the type throws, bodyType stays null and only the class is attached.
            bodyType = typeOf<PageViewRequest>()
        } catch (th: Throwable) {
        }
        Log2.attachBodyType(bodyClass, bodyType, request)
        RequestContent.applyContentType(request, JsonConfig.applicationJson, request, request)
        request.setMethod(HttpMethod2.POST)
        // The result of executing the prepared call is returned as is.
        return PreparedCall(request, client).execute()
    }
}
