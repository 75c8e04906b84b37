/*
 * Content subclass that holds one ByteSource given at construction.
 */
package unnamed;

public final class BodyWrapper extends ContentBase {
    public final ByteSource source;

    public BodyWrapper(ByteSource source) {
        super();
        this.source = source;
    }
}
