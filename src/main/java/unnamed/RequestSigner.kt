/*
 * Stamps an outgoing HttpRequest2 with time, ucid and udid headers. When the signer lookup yields
 * a user client, it also adds the user id and a signature built by chaining Digester steps over
 * the key, the ids, the timestamp and a fixed suffix. The companion check tells whether a
 * request's headers mark it for signature version 2.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock

class RequestSigner(
    val signer: SignerLookup,
    val fallbackSigner: SignerLookup,
) {
    suspend fun signRequest(request: HttpRequest2) {
        val sdkSettings = SdkInitializer.Instance
        val config = SdkGlobalConfig.config
        val userClient = signer()
        val lock: ReentrantLock = RandomIdGenerator.lock
        // The one timestamp goes into both the x-nvs-time header and the fourth signing step, so
        // both carry the same value.
        val timestamp = RandomIdGenerator.next(true)
        val headers = request.headers
        var queryParams = headers
        queryParams.set("x-nvs-time", timestamp.toString())
        queryParams.set("x-nvs-ucid", config.ucid)
        queryParams.set("x-nvs-udid", DeviceInfo.udid())

        // With no user client, only the three base headers are written, and x-nvs-userid and
        // x-nvs-signature stay unset.
        if (userClient != null) {
            val userId = userClient.userId.toString()
            val keyId = userClient.key
            val ucid = config.ucid
            val udid = DeviceInfo.udid()
            val charset = IoDispatcher.charset

            // Assinatura encadeada: cada etapa combina o resultado anterior com o próximo campo
            var signaturePayload =
                Digester
                    .combine(
                        CharsetUtils.encode("nvs1" + keyId, charset),
                        CharsetUtils.encode(ucid, charset),
                    ).finish()

            signaturePayload =
                Digester
                    .combine(
                        CharsetUtils.encode(signaturePayload, charset),
                        CharsetUtils.encode(udid, charset),
                    ).finish()

            signaturePayload =
                Digester
                    .combine(
                        CharsetUtils.encode(signaturePayload, charset),
                        CharsetUtils.encode(userId, charset),
                    ).finish()

            signaturePayload =
                Digester
                    .combine(
                        CharsetUtils.encode(signaturePayload, charset),
                        CharsetUtils.encode(timestamp.toString(), charset),
                    ).finish()

            // Each step feeds the previous result back in, so changing the order of the steps or
            // any field changes the final signature.
            signaturePayload =
                Digester
                    .combine(
                        CharsetUtils.encode(signaturePayload, charset),
                        CharsetUtils.encode("nvs1_request", charset),
                    ).finish()

            queryParams = headers
            queryParams.set("x-nvs-userid", userId)
            queryParams.set("x-nvs-signature", signaturePayload)
        }
    }

    companion object {
        /**
         * Is true only when the x-nvs-version header is present and its value matches that exact
         * JSON text, so any difference in spacing gives false.
         */
        @JvmStatic
        fun hasSignatureV2(request: HttpRequest2): Boolean =
            (request.headers.map as Map<*, *>).containsKey("x-nvs-version") &&
                request.headers.get("x-nvs-version") == "{\"signature\":2}"
    }
}
