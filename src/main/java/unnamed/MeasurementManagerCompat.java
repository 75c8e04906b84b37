package unnamed;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;

public final class MeasurementManagerCompat extends MeasurementApi {
   public MeasurementManagerCompat(Context context, int kind) {
      super(createManager(context, kind));
   }

   private static MeasurementManager createManager(Context context, int kind) {
      // Kind 1 fetches the manager as a system service through the adapter. Every other kind uses
      // MeasurementManager.get.
      if (kind == 1) {
         Object systemService = context.getSystemService(ProviderAdapter.measurementManagerClass());
         return ProviderAdapter.asMeasurementManager(systemService);
      } else {
         return MeasurementManager.get(context);
      }
   }
}
