/*
 * Names three error-handling modes, in ordinal order STRICT, LOG, QUIET.
 */
package unnamed;

public enum ErrorHandlingMode {
    STRICT,
    LOG,
    QUIET
}
