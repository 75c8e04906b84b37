package channels

import io.ktor.utils.io.e_2

/**
 * True only when h() is false and a() returns null.
 */
internal fun e_2.isClosedEmpty(): Boolean = !h() && a() == null
