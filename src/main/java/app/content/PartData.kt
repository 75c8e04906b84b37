/*
 * Represents one multipart part as a stream provider, a text form item or a custom source, each
 * with optional headers and a dispose callback. Content disposition and content type are parsed
 * from those headers on first access.
 */
package app.content

import http.AuthPlugins
import http.ContentDisposition
import http.Headers
import http.HttpHeaders

public sealed class PartData(
    public val dispose: (() -> Unit)?,
    public val partHeaders: Headers?
) {
    /**
     * Custom sources pass no headers and no dispose callback, so both lazy properties yield null
     * for them.
     */
    public abstract class PartDataSource protected constructor() : PartData(null, null) {
        public abstract val provider: () -> Any?
    }

    public class StreamPart(
        public val provider: () -> Any?,
        dispose: () -> Unit,
        partHeaders: Headers
    ) : PartData(dispose, partHeaders)

    public class FormItem(
        public val value: String,
        dispose: () -> Unit,
        partHeaders: Headers
    ) : PartData(dispose, partHeaders)

    public val lazyContentDisposition: ContentDisposition? by lazy(LazyThreadSafetyMode.NONE) {
        /**
         * If there are no headers or no disposition header, the result is null and nothing is
         * parsed.
         */
        val dispositionString = partHeaders?.get(HttpHeaders.ContentDisposition) ?: return@lazy null
        ContentDisposition.parse(dispositionString)
    }

    public val lazyContentType: AuthPlugins? by lazy(LazyThreadSafetyMode.NONE) {
        val contentTypeString = partHeaders?.get(HttpHeaders.ContentType) ?: return@lazy null
        AuthPlugins.parse(contentTypeString)
    }
}
