package app.closeable

import kotlin.reflect.KClass

object TextUtils {
    /**
     * Returns the class's simpleName unchanged.
     */
    internal fun KClass<*>.asText(): String? {
        return simpleName
    }
}
