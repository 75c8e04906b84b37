package app.content

/**
 * Reports emptiness, looking through any chain of delegating wrappers.
 */
fun OutgoingContent.isNoContent(): Boolean = when (this) {
    is OutgoingContent.NoContent -> true

    is OutgoingContent.DelegatingContent -> delegate.isNoContent()

    else -> false
}
