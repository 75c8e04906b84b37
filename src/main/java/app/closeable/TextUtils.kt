package app.closeable

import reflect.kotlin.ClassLikeDescriptor

object TextUtils {
    /**
     * Returns the descriptor's simpleName unchanged.
     */
    internal fun ClassLikeDescriptor.asText(): String {
        return simpleName
    }
}
