package app.command

/** A request a player sends to its media source; the source acts on it by [name]. */
interface Command {
    val name: String
}
