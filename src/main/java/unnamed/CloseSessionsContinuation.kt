package unnamed

internal suspend fun closeRelaySessions(
    receiver: RelaySessionV2,
    errorBox: ValueHolder2<Throwable?>,
    key: ConnectionState2?,
    state: ConnectionState6?,
    listener: ConnectionJob?
) {
    // The lock covers only detaching the session; cancelling, awaiting and closing run after it is
    // released.
    receiver.mutex.lock()
    // The current session is only detached when no key is given or the key matches it
    val session = try {
        val current = receiver.session
        if (current == null) {
            null
        } else if (key != null && current !== key) {
            null
        } else {
            receiver.session = null
            receiver.connected = false
            // With no state given, the receiver is marked Disconnected.
            receiver.setState(state ?: ConnectionState6.Disconnected)
            current
        }
    } finally {
        receiver.mutex.unlock()
    }

    // Nothing was detached: another call already took this session, or a different key was given,
    // so there is nothing to close.
    if (session == null) {
        return
    }

    receiver.registry.remove(session)
    val listeners = session.listeners()
    // All listeners are cancelled before any is awaited, so each join waits only for its
    // cancellation to finish.
    listeners.forEach { it.cancel(null) }

    // Each failure is merged into errorBox instead of thrown, so the later cleanup steps always
    // run.
    try {
        receiver.onClose()
    } catch (error: Throwable) {
        errorBox.value = RelaySessionV2.mergeErrors(errorBox.value, error)
    }

    // Every other listener is awaited; a failure is recorded and the rest are still awaited
    val others = listeners.filterNot { it === listener }
    for (entry in others) {
        try {
            entry.join()
        } catch (error: Throwable) {
            errorBox.value = RelaySessionV2.mergeErrors(errorBox.value, error)
        }
    }

    // closeSession runs last, after the other listeners have completed.
    try {
        receiver.closeSession(session)
    } catch (error: Throwable) {
        errorBox.value = RelaySessionV2.mergeErrors(errorBox.value, error)
    }
}

internal suspend fun closeRelayConnections(
    receiver: RelayV2Connection,
    errorBox: ValueHolder2<Throwable?>,
    key: ConnectionState2?,
    state: ConnectionState6?,
    listener: ConnectionJob?
) {
    receiver.lock.lock()
    // The current gate is only detached when no key is given or the key matches it
    val session = try {
        val current = receiver.gate
        if (current == null) {
            null
        } else if (key != null && current !== key) {
            null
        } else {
            receiver.gate = null
            receiver.connected = false
            receiver.setState(state ?: ConnectionState6.Disconnected)
            current
        }
    } finally {
        receiver.lock.unlock()
    }

    if (session == null) {
        return
    }

    receiver.dispatcherReset.cancel(session)
    val listeners = session.listeners()
    listeners.forEach { it.cancel(null) }

    try {
        receiver.onClose()
    } catch (error: Throwable) {
        errorBox.value = RelayV2Connection.mergeFailure(errorBox.value, error)
    }

    // Every other listener is awaited; a failure is recorded and the rest are still awaited
    val others = listeners.filterNot { it === listener }
    for (entry in others) {
        try {
            entry.join()
        } catch (error: Throwable) {
            errorBox.value = RelayV2Connection.mergeFailure(errorBox.value, error)
        }
    }

    try {
        receiver.closeAttempt(session)
    } catch (error: Throwable) {
        errorBox.value = RelayV2Connection.mergeFailure(errorBox.value, error)
    }
}
