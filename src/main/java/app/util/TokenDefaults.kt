package app.util

import sdk.users.info.UserInfoManager

/** The signed-in user's token, or [default] while no user is signed in. */
fun UserInfoManager.getTokenWithDefault(default: String = ""): String =
    runCatching { getTokenOrThrow() }.getOrDefault(default)
