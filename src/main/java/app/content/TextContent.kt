/*
 * Holds text as byte-array content, encoded once at construction with the content type's charset,
 * or with UTF-8 if none is given.
 */
package app.content

import encoding.ByteEncoder
import http.AuthPlugins
import app.content.ContentEncoding
import http.charset

class TextContent(
    public val text: String,
    override val contentType: AuthPlugins,
    override val contentEncoding: ContentEncoding? = null
) : OutgoingContent.ByteArrayContent() {

    /**
     * Counts encoded bytes, not characters; for example, "é" in UTF-8 gives 2.
     */
    override val contentLength: Long get() = bytes.size.toLong()

    override val bytes: ByteArray =
        ByteEncoder.encode(text, contentType.charset() ?: Charsets.UTF_8)

    /**
     * Shows at most the first 30 characters.
     */
    override fun toString(): String = "TextContent[$contentType] \"${text.take(30)}\""
}
