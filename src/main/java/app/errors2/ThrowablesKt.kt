/*
 * Attaches a cause through initCause and returns nothing.
 */
package app.errors2

fun Throwable.setCause(cause: Throwable) {
    initCause(cause)
}
