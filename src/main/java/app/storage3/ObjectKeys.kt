/*
 * Normalizes object keys by dropping one leading slash, so //a becomes /a.
 */
package app.storage3

object ObjectKeys {

    fun normalizeKey(key: String): String {
        return stripLeadingSlash(key)
    }
    fun stripLeadingSlash(value: String): String {
        return if (value.startsWith("/")) value.substring(1) else value
    }
}
