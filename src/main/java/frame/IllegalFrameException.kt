/*
 * Signals a received frame that breaks a rule and puts the violation text in its message.
 * CopyableThrowable lets coroutines copy it; each copy keeps the violation and passes the original
 * to setCause.
 */
package frame

import app.errors2.setCause
import kotlinx.coroutines.CopyableThrowable

internal class IllegalFrameException(
    val violation: String,
) : Exception(), CopyableThrowable<IllegalFrameException> {

    override fun createCopy(): IllegalFrameException {
        return IllegalFrameException(violation).apply { setCause(this@IllegalFrameException) }
    }

    override val message: String
        get() = "Received illegal frame: $violation"
}
