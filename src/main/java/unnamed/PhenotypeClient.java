/*
 * Service client for the Google Play services Phenotype service. It supplies the start action,
 * interface descriptor, minimum APK version and API features that the ServiceClient base uses to
 * bind. It also turns the bound IBinder into a proxy.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class PhenotypeClient extends ServiceClient {
    public PhenotypeClient(Context context, Looper looper, int id, rh6 clientSettings, cy5 connectionCallbacks, dy5 onConnectionFailedListener) {
        super(context, looper, id, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.phenotype.service.START";
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.phenotype.internal.IPhenotypeService";
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Reuses a BinderServiceProxy found locally for this descriptor; otherwise the remote
        // binder is wrapped in a new proxy.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.phenotype.internal.IPhenotypeService");
        return localInterface instanceof BinderServiceProxy ? (BinderServiceProxy) localInterface : new BinderServiceProxy(binder, "com.google.android.gms.phenotype.internal.IPhenotypeService", 4);
    }

    @Override
    public final int getMinApkVersion() {
        // Returned to the base class as the minimum APK version this client requires.
        return 9410000;
    }

    @Override
    public final k45[] getApiFeatures() {
        return PhenotypeFeatures.FEATURES;
    }
}
