package app.push.state

import app.notification.PushObserver

/** What the push platform holds between calls: the last token, whether the cloud has it, and the registry's observer. */
object PushState {
    var token: String? = null
    var registered: Boolean = false
    var observer: PushObserver? = null
}
