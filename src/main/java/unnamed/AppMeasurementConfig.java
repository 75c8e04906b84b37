/*
 * Holds measurement settings built from a context, optional parameters and optional start and end
 * times. The constructor keeps the application context rather than the context passed in. When
 * parameters are given, it copies their collection flag, update time and session id.
 */
package unnamed;

import android.content.Context;
import android.os.BaseBundle;

public final class AppMeasurementConfig {
   public final Context appContext;
   public boolean dataCollectionEnabled;
   public final Long endTime;
   public long lastUpdated;
   public Boolean defaultEnabled;
   public final Long startTime;
   public String sessionId;
   public MeasurementParams settings;

   public AppMeasurementConfig(Context context, MeasurementParams params, Long startTime, Long endTime) {
      // Collection stays enabled unless the parameters say otherwise.
      this.dataCollectionEnabled = true;
      NullChecks.checkNotNull(context);
      Context applicationContext = context.getApplicationContext();
      NullChecks.checkNotNull(applicationContext);
      this.appContext = applicationContext;
      this.startTime = startTime;
      this.endTime = endTime;
      if (params != null) {
         this.settings = params;
         this.dataCollectionEnabled = params.dataCollectionEnabled;
         this.lastUpdated = params.lastUpdated;
         this.sessionId = params.sessionId;
         BaseBundle extras = params.extras;
         if (extras != null) {
            // A missing key reads as true. With no parameters, or parameters without extras,
            // defaultEnabled stays null.
            this.defaultEnabled = extras.getBoolean("dataCollectionDefaultEnabled", true);
         }
      }

   }
}
