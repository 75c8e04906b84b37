/*
 * Runs suspend actions while keeping an earlier cause, and narrows a Long to a Byte.
 */
package unnamed

suspend fun ActionReceiver.callSuspendSafely(action: SuspendAction, cause: Throwable?) {
    try {
        action.run(this, cause)
    } catch (t: Throwable) {
        if (cause !== null && cause !== t) ThrowableUtils.addSuppressed(t, cause)
        throw t
    }
}

public fun Long.toByteExact(): Byte {
    // The condition holds only for 0..255. For example, 300 shr 8 is 1, and -1 shr 8 is -1.
    Checks.check(this, "out of range: %s", this shr 8 == 0L)
    return this.toByte()
}
