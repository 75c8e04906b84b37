package app.bridge

private var eventDelegate: EventDelegate? = null

// Hands a newly created channel to the installed delegate, if any.
internal fun Bridge.registerEventChannel(name: String, channel: EventChannel) {
    eventDelegate?.register(name, channel)
}

/**
 * Only channels constructed after this call reach the delegate.
 */
fun Bridge.setEventDelegate(delegate: EventDelegate) {
    eventDelegate = delegate
}
