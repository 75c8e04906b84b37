package channels

import io.ktor.utils.io.ByteReadChannel

/**
 * True only when the channel is not closed for reading and holds no close cause.
 */
internal fun ByteReadChannel.isOpenForRead(): Boolean = !isClosedForRead && closedCause == null
