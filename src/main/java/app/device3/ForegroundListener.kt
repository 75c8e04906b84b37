package app.device3

/** Told when the app comes to the foreground and when it leaves it. */
interface ForegroundListener {
    fun onEnter()

    fun onExit()
}
