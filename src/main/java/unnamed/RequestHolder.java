/*
 * Serializable model holding one mutable request; the no-argument constructor leaves request null.
 */
package unnamed;

@SerialModel
public final class RequestHolder {

    public RequestPayload request;

    public static final RequestHolderCompanion Companion = new RequestHolderCompanion();

    public RequestHolder(RequestPayload request) {
        this.request = request;
    }

    public RequestHolder() {
    }
}
