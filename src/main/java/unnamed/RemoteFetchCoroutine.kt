/*
 * Runs one of seven suspendable tasks chosen by kind, reading inputs from four untyped slots whose
 * meaning changes per kind, so a slot of the wrong type throws ClassCastException. Kinds 0 and 1
 * move a connection attempt to Error under its owner's mutex. Kind 2 performs an HTTPS GET and
 * passes the parsed JSON object, or an error message, to callbacks. Kind 3 opens a session and
 * waits for its state. The remaining kinds configure a channel, start a resource, or send a
 * third-party login.
 */
package unnamed

import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.CancellationException
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

class RemoteFetchCoroutine(
    private val kind: Int,
    private val base: Any?,
    private val primary: Any?,
    private val secondary: Any?,
    private val extra: Any?,
) {
    /**
     * Most branches return Unit. Kind 3 returns an OpenResult, and every kind above 5 returns
     * whatever loginWithThirdParty returns.
     */
    public suspend fun run(): Any? = when (kind) {
        0 -> {
            closePlayerAttempt(base as RelayV2Session2, extra as ConnectionState2)
            Unit
        }
        1 -> {
            closeConnectionAttempt(base as RelayV2Connection, extra as ConnectionState2)
            Unit
        }
        2 -> {
            fetchJson(
                base as JsonCallback,
                secondary as Map<*, *>,
                primary as UrlResolver,
                extra as DebugCommandContinuation,
            )
            Unit
        }
        3 -> openSession(
            secondary as SessionOpener,
            base as String,
            extra as OpenOptions,
        )
        4 -> {
            val channel = (primary as TalkSession).channel
            val config = secondary as StreamConfig
            try {
                channel.configure(config.primary, config.secondary)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a cancelled coroutine is not handed to
                // guardedRun as if configuration had failed.
                throw e
            } catch (t: Throwable) {
                // Configuring the channel failed: hand the attempt over to guardedRun
                TalkSession.guardedRun(
                    primary,
                    base as ConnectionState2,
                    extra as SessionJob,
                )
            }
            Unit
        }
        5 -> {
            val arg = base as Map<*, *>
            val owner = ResourceHandle.start(
                primary as ResourceHandle,
                secondary as ConfigSource,
                arg,
                extra as Observer,
            )
            owner.awaitDone()
            Unit
        }
        else -> {
            val client = (primary as SdkNetworkClient).httpClient.let { (it as SdkSettings).client }
            val request = ThirdPartyLoginRequest(
                secondary as Vendor,
                base as String,
                extra as String,
            )
            client.loginWithThirdParty(request)
        }
    }

    private suspend fun closePlayerAttempt(
        player: RelayV2Session2,
        state: ConnectionState2,
    ) {
        val mutex = player.mutex
        mutex.lock()
        try {
            // The state is set to Error only if the attempt that scheduled this call is still the
            // active one, so a newer attempt is left untouched. The check and the set happen
            // together while the mutex is held.
            if (player.activeAttempt == state) player.setState(ConnectionState6.Error)
        } finally {
            // Unlocking in finally releases the mutex even when setState throws.
            mutex.unlock(null)
        }
    }

    private suspend fun closeConnectionAttempt(
        connection: RelayV2Connection,
        state: ConnectionState2,
    ) {
        val mutex = connection.lock
        mutex.lock()
        try {
            if (connection.attempt == state) connection.setState(ConnectionState6.Error)
        } finally {
            mutex.unlock(null)
        }
    }

    private suspend fun fetchJson(
        callback: JsonCallback,
        headers: Map<*, *>,
        resolver: UrlResolver,
        onError: DebugCommandContinuation,
    ) {
        var conn: HttpsURLConnection? = null
        try {
            val url = resolver.url
            // If the URL is not HTTPS, this cast throws, and the failure is reported through
            // onError by the catch below.
            conn = url.openConnection() as HttpsURLConnection
            conn.setRequestMethod("GET")
            conn.setRequestProperty("Accept", "application/json")
            for ((k, v) in headers) {
                // Header keys and values must be Strings; any other type throws and ends up in
                // onError.
                conn.setRequestProperty(k as String, v as String)
            }
            val code = conn.getResponseCode()
            // Only 200 counts as success. For example, a 204 calls onError with "Bad response
            // code: 204".
            if (code == 200) {
                val stream = conn.getInputStream()
                val reader = BufferedReader(InputStreamReader(stream))
                val sb = StringBuilder()
                try {
                    while (true) {
                        // readLine drops line terminators, so the body is joined without newlines
                        // before it is parsed.
                        val line = reader.readLine() ?: break
                        sb.append(line)
                    }
                } finally {
                    reader.close()
                    stream.close()
                }
                // A body that is not a JSON object throws here, and the exception's message goes
                // to onError.
                val json = JSONObject(sb.toString())
                // Exceptions thrown by the callback itself are also caught below and reported
                // through onError.
                callback.invoke(json)
            } else {
                onError.invoke("Bad response code: $code")
            }
        } catch (e: Exception) {
            conn?.disconnect()
            val msg = e.message
            // Exceptions without a message fall back to toString, so onError always receives a
            // non-null string.
            val message = msg ?: e.toString()
            onError.invoke(message)
        }
    }

    private suspend fun openSession(
        opener: SessionOpener,
        name: String,
        options: OpenOptions,
    ): OpenResult {
        val result = opener.open(name, options, OpenCallback(10))
        val session = result.session
        // A null session and a failed state wait both return OpenResult(null, null), so callers
        // cannot tell the two cases apart.
        if (session == null) {
            Log.e("CXCP", "Failed to open ${ServiceKey.describe(name)}!")
            return OpenResult(null, null)
        }
        val deferred = session.u
        val onError = DebugCommandContinuation(2, null, 15)
        // Waits for the first state accepted by the filter
        val event = SessionStates.await(deferred, onError)
        // Any event other than ConnectedEvent counts as a failure.
        return if (event is ConnectedEvent) {
            Log.i("CXCP", "${ServiceKey.describe(name)} opened successfully.")
            OpenResult(event.handle, session)
        } else {
            Log.e("CXCP", "Failed to open ${ServiceKey.describe(name)}!")
            OpenResult(null, null)
        }
    }
}
