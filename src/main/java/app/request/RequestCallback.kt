/*
 * Turns OkHttp's Callback results into a resumed coroutine: a failure resumes it with a
 * RequestException carrying the request data and the cause, and a response resumes it with that
 * response.
 */
package app.request

import client.request.RequestData
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Provides a callback to respond to the result of the request.
 */
internal class RequestCallback(private val requestData: RequestData, private val continuation: CancellableContinuation<Response>) : Callback {

	override fun onFailure(call: Call, e: IOException) {
		if (continuation.isCancelled) return //just return, cancelled
		continuation.resumeWithException(RequestException(requestData, e))
	}

	override fun onResponse(call: Call, response: Response) {
		// A response to a canceled call is closed rather than delivered, so its body is released.
		if (call.isCanceled().not()) continuation.resume(response) else response.close()
	}
}
