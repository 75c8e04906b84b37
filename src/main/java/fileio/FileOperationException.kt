/*
 * Exception carrying an ErrorCode whose name also prefixes the message.
 */
package fileio

class FileOperationException(val errorCode: ErrorCode, message: String) : Exception("${errorCode.name}: $message")
