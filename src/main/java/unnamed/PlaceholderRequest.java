/*
 * Supplies a RequestBase whose setShowing ignores the value, passing handle and token to the base.
 */
package unnamed;

public final class PlaceholderRequest extends RequestBase {

    @Override
    public final void setShowing(boolean isShowing) {
    }

    public PlaceholderRequest(Object handle, int token) {
        super(handle, token);
    }

}
