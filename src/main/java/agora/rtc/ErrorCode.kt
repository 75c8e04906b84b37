/*
 * Maps codes 0 to 2 to errors; fromCode returns null otherwise.
 */
package agora.rtc

enum class ErrorCode(val code: Int) {
    InternalFailure(0),
    DecryptionFailure(1),
    EncryptionFailure(2);
    companion object {
        fun fromCode(code: Int) = entries.find { it.code == code }
    }
}
