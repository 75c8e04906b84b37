/*
 * Runnable that hands one item, together with its request and callback, to the listener of the
 * owner's source on whichever thread runs it. Kind 0 calls deliver and every other kind calls
 * deliverAlternate.
 */
package unnamed;

import android.util.Pair;

public final class DeliveryTask implements Runnable {
    public final int kind;
    public final Pair pair;
    public final FileRequest request;
    public final DeliveryCallback callback;
    public final EventForwarder owner;

    public DeliveryTask(EventForwarder owner, Pair pair, FileRequest request, DeliveryCallback callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.pair = pair;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        DeliveryCallback callback = this.callback;
        FileRequest request = this.request;
        Pair pair = this.pair;
        EventForwarder owner = this.owner;
        switch (kind){
            case 0:
                // The pair must hold an Integer first and an ItemSnapshot second; other types fail
                // here with ClassCastException.
                owner.source.listener.deliver((Integer) pair.first, (ItemSnapshot) pair.second, request, callback);
                break;
            default:
                owner.source.listener.deliverAlternate((Integer) pair.first, (ItemSnapshot) pair.second, request, callback);
                break;
        }

    }
}
