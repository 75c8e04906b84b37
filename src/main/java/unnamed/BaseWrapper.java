/*
 * Concrete final AbstractWrapper that only forwards its WrapperSource upward.
 */
package unnamed;

public final class BaseWrapper extends AbstractWrapper {
    public BaseWrapper(WrapperSource wrapperInput) {
        super(wrapperInput);
    }
}
