/*
 * Lists the two ways an error can be handled: discard or recover.
 */
package app.storage2;

public enum ErrorPolicy {
    OnErrorDiscard,
    OnErrorRecover
}
