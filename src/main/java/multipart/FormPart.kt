package multipart

import io.ktor.http.Headers

/**
 * Represents a form part with a key, value and headers.
 *
 * @property [key] name of the part, a key inside the form.
 * @property [value] body of a part. All supported types are listed in [formData] docs.
 * @property [headers] custom headers for an individual part.
 */
public data class FormPart(public val key: String, public val value: Any, public val headers: Headers)
