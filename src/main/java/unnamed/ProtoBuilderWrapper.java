/*
 * Wraps an rdd message. addLocation calls b() first, then appends to the LocationListMessage held
 * in w.
 */
package unnamed;

public final class ProtoBuilderWrapper extends edd {
    public final void addLocation(LocationMessage value) {
        b();
        LocationListMessage.addLocation((LocationListMessage) this.w, value);
    }

    public ProtoBuilderWrapper(rdd message) {
        super(message);
    }
}
