package multipart

import Pc.p_2
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import app.content.PartData
import kotlinx.io.Source
import md.f_2

/**
 * Builds multipart/form-data parts from the parts added in [block].
 * Each part gets a `Content-Disposition` header with its name, followed by its own headers.
 *
 * Supported types for a part's value are:
 * - [ByteArray]
 * - [Source]
 * - [String]
 * - [Number]
 * - [Boolean]
 */
public inline fun formData(block: FormBuilder.() -> Unit): List<PartData> =
    formData(*FormBuilder().apply(block).build().toTypedArray())

public fun formData(vararg values: FormPart): List<PartData> = values.map { (key, value, headers) ->
    val partHeaders = HeadersBuilder()
    // Set before the caller's headers, so Content-Disposition always comes first.
    partHeaders.f(HttpHeaders.ContentDisposition, "form-data; name=${p_2.c(key)}")
    partHeaders.e(headers)

    // Any other value type, such as Char or List, throws IllegalStateException.
    when (value) {
        is String -> PartData.FormItem(value, {}, partHeaders.build())
        is Number -> PartData.FormItem(value.toString(), {}, partHeaders.build())
        is Boolean -> PartData.FormItem(value.toString(), {}, partHeaders.build())
        is ByteArray -> {
            // The length is the raw byte count, so a 3-byte array gives "3".
            partHeaders.f(HttpHeaders.ContentLength, value.size.toString())
            PartData.b_2(
                { f_2.b(value) },
                {},
                partHeaders.build()
            )
        }
        is Source -> {
            // Both lambdas capture this one Source, so the reader and the closer share it.
            val input = value

            partHeaders.f(HttpHeaders.ContentLength, f_2.g(value).toString())
            // The Source is closed only by the second lambda.
            PartData.b_2(
                { f_2.c(input) },
                { input.close() },
                partHeaders.build()
            )
        }
        else -> error("Unknown form content type: $value")
    }
}
