package app.auth

/** Why a session ended; passed on to the logout listeners. */
object LoginStateKey {
    enum class LogoutReason { ManualLogout, TokenInvalidated, PasswordChanged }
}
