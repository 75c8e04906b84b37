/*
 * Builder over a ListsMessage whose four methods each call ensureMutable and then clear one list:
 * start the first int list, stop the second, pause the first message list and resume the second.
 */
package unnamed;

public final class ServiceController extends ProtoBuilder {

    public ServiceController(ProtoMessage y) {
        super(y);
    }

    public final void start() {
        ensureMutable();
        ((ListsMessage) this.instance).clearFirstInts();
    }

    public final void stop() {
        ensureMutable();
        ((ListsMessage) this.instance).clearSecondInts();
    }

    public final void pause() {
        ensureMutable();
        ((ListsMessage) this.instance).clearFirstMessages();
    }

    public final void resume() {
        ensureMutable();
        ((ListsMessage) this.instance).clearSecondMessages();
    }
}
