/*
 * Checked exception that wraps a ConnectionResult. The constructor rejects any result whose w is 0
 * or whose x is null.
 */
package unnamed;

public final class ResolvableConnectionException extends Exception {
    public final ConnectionResult result;

    public ResolvableConnectionException(ConnectionResult result) {
        Preconditions.checkArgument(result.w != 0 && result.x != null, "ResolvableConnectionException can only be created with a connection result containing a resolution.");
        this.result = result;
    }
}
