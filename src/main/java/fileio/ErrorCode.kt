package fileio

/**
 * Why a file operation failed; FileOperationException puts the name before its message.
 */
enum class ErrorCode {
    AlreadyOpen,
    OpenFailed,
    ReadFailed,
    WriteFailed,
    CloseFailed,
    OverwriteFailed,
    MakeDirsFailed,
    AccessDenied
}
