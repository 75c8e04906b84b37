package unnamed

import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.typeOf

// REMOTE DOMAIN LOADER: 拉取远端 JSON 动态域名

object DomainRemoteLoader {
    val client: Lazy<Any?> = lazy(ClientFactory(5))

    /**
     * Throws only on cancellation. Gives null on a non-2xx status or any failure, including bad JSON. Entries are
     * trimmed, blank ones dropped and duplicates removed, keeping first-seen order.
     */
    suspend fun load(remoteUrl: String): List<String>? {
        try {
            val httpClient = client.value as NetClient
            val builder = RequestBuilder()
            RequestUrls.setUrl(builder, remoteUrl)
            builder.method = HttpMethods.GET
            val response = RequestStatement(builder, httpClient).execute()
            if (response.status.code !in 200..299) {
                AppLog.logMessage("DomainRemoteLoader.load failed: status=${response.status.code}, url=$remoteUrl", 6, null, null)
                return null
            }
            val json = DomainJson.json
            // If typeOf fails, the body is read using only the class.
            val kType = try {
                typeOf<String>()
            } catch (e: Throwable) {
                null
            }
            val jsonStr = response.call.readBody(TypeDescriptor(String::class, kType)) as String
            val list = json.decodeFromString(DomainList.serializer(), jsonStr).domains
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .distinct()
            return list
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppLog.logMessage("DomainRemoteLoader.load failed: url=$remoteUrl, error=$e", 6, null, null)
            return null
        }
    }
}
