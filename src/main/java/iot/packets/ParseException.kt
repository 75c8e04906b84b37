/*
 * Declares an exception whose only content is the given message text.
 */
package iot.packets

class ParseException(message: String) : Exception(message)
