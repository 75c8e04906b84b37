/*
 * Turns a holder into text by calling toString on whatever computeValue returns, every time.
 */
package unnamed;

public abstract class AbstractValueHolder {

    @Override
    public final String toString() {
        return this.computeValue().toString();
    }

    public abstract Object computeValue();
}
