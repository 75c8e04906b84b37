/*
 * Declares a value that reports its expiry time and whether that time has passed.
 */
package app.storage2;

public interface ExpirableValue {
    boolean isExpired();

    long getExpiresAt();
}
