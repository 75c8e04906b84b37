/*
 * Collects form parts in insertion order; build returns the builder's own list, so later addPart
 * calls appear in it.
 */
package multipart

import io.ktor.http.Headers

public class FormBuilder {
    private val parts = mutableListOf<FormPart>()

    public fun addPart(key: String, value: ByteArray, headers: Headers) {
        val part = FormPart(key, value, headers)
        parts += part
    }

    public fun build(): List<FormPart> = parts
}
