/*
 * Wraps a ServicePair and a kind code as a no-argument KeyProvider that returns a Boolean on each
 * invoke.
 */
package unnamed;

public final class ConditionCall implements KeyProvider {
    public final int kind;
    public final ServicePair servicePair;

    public ConditionCall(ServicePair servicePair, int i) {
        this.kind = i;
        this.servicePair = servicePair;
    }

    @Override
    public final Object invoke() {
        boolean z;
        int i = this.kind;
        ServicePair servicePair = this.servicePair;
        // Kind 0 evaluates the whole pair through ServicePairs; any other kind checks only the
        // pair's target through CameraMetadataHolderCompanion.
        switch (i) {
            case 0:
                z = ServicePairs.evaluate(servicePair);
                break;
            default:
                z = CameraMetadataHolderCompanion.isValid(servicePair.target);
                break;
        }
        return z;
    }
}
