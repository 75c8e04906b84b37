/*
 * Sealed base exception that keeps its own message on top of MalformedInputException with input
 * length 0.
 */
package charset

import java.nio.charset.MalformedInputException

public sealed class CharsetCodingException(
    override val message: String
) : MalformedInputException(0)
