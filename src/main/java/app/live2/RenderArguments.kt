package app.live2

/**
 * The render calls pass the render id (or the optional tag) itself as the argument.
 */
fun parseString(arguments: Any?): String =
    arguments as String? ?: throw IllegalArgumentException("missing parameter.")

fun parseOptionalString(arguments: Any?): String? = arguments as String?
