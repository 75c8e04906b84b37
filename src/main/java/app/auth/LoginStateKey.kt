package app.auth

/** Why a session ended; passed on to the logout listeners. */
object LoginStateKey {
    enum class LogoutReason(val value: Int) { ManualLogout(0), TokenInvalidated(1), PasswordChanged(2) }
}
