/*
 * Lists log levels from debug to none. MmkvPlugin picks one by its ordinal.
 */
package app.storage2;

public enum LogLevel {
    LevelDebug,

    LevelInfo,

    LevelWarning,

    LevelError,

    LevelNone
}
