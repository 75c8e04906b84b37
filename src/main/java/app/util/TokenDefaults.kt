package app.util

import sdk.users.info.UserInfoManager

/** The signed-in user's token, or [default] while no user is signed in. */
fun UserInfoManager.getTokenWithDefault(default: String = ""): String =
    runCatching { getTokenOrThrow() }.getOrDefault(default)

/** The signed-in user's name, or [default] while no user is signed in. */
fun UserInfoManager.getUserNameWithDefault(default: String = ""): String =
    runCatching { getUserNameOrThrow() }.getOrDefault(default)

/** The signed-in user's id, or [default] while no user is signed in. */
fun UserInfoManager.getUserIdWithDefault(default: Int = -1): Int =
    runCatching { getUserIdOrThrow() }.getOrDefault(default)
