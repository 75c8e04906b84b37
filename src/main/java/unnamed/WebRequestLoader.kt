/*
 * Answers a request by passing its content type, its URL and a charset picked from Accept-Charset,
 * together with the accepted set and cookie list given at construction, to
 * SliceRepository.convert.
 */
package unnamed

import java.nio.charset.Charset

internal class WebRequestLoader(
    private val client: ItemProvider,
    private val cookies: List<Any?>,
    private val accepted: Set<Any?>,
) : suspend (TransformScope, FlowItem, Condition, ConfigHolder) -> Any? {
    override suspend operator fun invoke(
        scope: TransformScope,
        request: FlowItem,
        options: Condition,
        transport: ConfigHolder,
    ): Any? {
        // Without a content type nothing is converted and the loader returns null.
        val contentType = HeaderUtils.contentType(request) ?: return null
        val headers = request.call().request().headers()
        val defaultCharset = IoDispatcher.defaultCharset
        // First usable entry of Accept-Charset; "*" or no usable entry means the default charset
        val charset = ListUtils.sortedWith(HeaderValueParser.parse(headers["Accept-Charset"]), MomentComparator(21))
            .firstOrNull { (it.value == "*") || Charset.isSupported(it.value) }
            ?.let {
                // A "*" entry resolves to IoDispatcher.defaultCharset; any other name has already
                // passed Charset.isSupported, so forName does not fail on it.
                if (it.value == "*") defaultCharset else Charset.forName(it.value)
            } ?: defaultCharset
        return SliceRepository.convert(
            accepted,
            cookies,
            request.call().request().getUrl(),
            transport,
            options,
            contentType,
            charset
        )
    }
}
