package app.bridge

private var methodDelegate: MethodDelegate? = null

// Hands a newly created channel to the installed delegate, if any.
internal fun Bridge.registerMethodChannel(name: String, channel: MethodChannel) {
    methodDelegate?.register(name, channel)
}

/**
 * Only channels constructed after this call reach this delegate.
 */
fun Bridge.setMethodDelegate(delegate: MethodDelegate) {
    methodDelegate = delegate
}
