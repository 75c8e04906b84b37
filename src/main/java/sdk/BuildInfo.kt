package sdk

/**
 * Version of this SDK build, as the project's build file names it.
 */
object BuildInfo {
    const val version = "1.0-SNAPSHOT"
    const val build = "1"
    // The build records no commit.
    const val gitHash = "unknown"
}
