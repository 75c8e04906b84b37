/*
 * Five levels declared from LevelDebug to LevelNone, with ordinals 0 to 4.
 */
package unnamed;

public enum LogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
