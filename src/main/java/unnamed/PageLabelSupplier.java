/*
 * Supplies one of two values from an AvSynchronizer, chosen by kind: 0 wraps its start time
 * through ConnectionManager, and any other kind builds a text label from sensorId and mediaName
 * with bracket and underscore pieces.
 */
package unnamed;

public final class PageLabelSupplier implements KeyProvider {
    public final int kind;

    public final AvSynchronizer synchronizer;

    public PageLabelSupplier(AvSynchronizer synchronizer, int i) {
        this.kind = i;
        this.synchronizer = synchronizer;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AvSynchronizer timed = this.synchronizer;
                return ConnectionManager.wrap(TimeValues.of(timed.startTimeMs));
            default:
                AvSynchronizer named = this.synchronizer;
                String mediaName = named.mediaName;
                return StringFormat.concat(named.sensorId, "[", mediaName, "_", "]");
        }
    }
}
