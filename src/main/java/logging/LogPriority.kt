package logging

/**
 * Ordered from the lowest to the highest level; code is the letter written in log lines.
 */
enum class LogPriority(val code: String) {
    VERBOSE("V"),
    DEBUG("D"),
    INFO("I"),
    WARNING("W"),
    ERROR("E"),
    ASSERT("A"),
}
