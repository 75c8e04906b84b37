/*
 * Three constants naming the categories of a login error.
 */
package unnamed;

public enum LoginErrorType {
    LOGIN_RECOVERABLE,
    OTHER,
    TRANSIENT
}
