/*
 * A concrete subclass of the sealed CharsetCodingException that passes its message straight
 * through.
 */
package charset

public class InvalidInputException(message: String) : CharsetCodingException(message)
