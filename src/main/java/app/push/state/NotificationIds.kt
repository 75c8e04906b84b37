package app.push.state

/** The id of the last posted notification; the service advances it before each post. */
object NotificationIds {
    var current: Int = 0
}
