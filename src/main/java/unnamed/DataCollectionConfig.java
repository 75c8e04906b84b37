/*
 * Decides once, in the constructor, whether data collection is on for one app id. A value saved in
 * that app's preferences file wins; otherwise the firebase_data_collection_default_enabled entry
 * of the package's manifest meta-data is used; otherwise the answer is true. The result lands in
 * the mutable dataCollectionEnabled field, while prefs and eventSink are only stored here.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

public final class DataCollectionConfig {
    public final SharedPreferences prefs;
    public final EventSink eventSink;
    public boolean dataCollectionEnabled;

    public DataCollectionConfig(Context appContext, String appId, EventSink eventSink) {
        // Preferences come from device-protected storage, so they stay readable before the user
        // first unlocks the device.
        Context deviceContext = appContext.createDeviceProtectedStorageContext();
        prefs = deviceContext.getSharedPreferences("com.google.firebase.common.prefs:".concat(appId), 0);
        this.eventSink = eventSink;
        boolean contains = prefs.contains("firebase_data_collection_default_enabled");
        boolean enabled = true;
        if (contains) {
            enabled = prefs.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            try {
                PackageManager packageManager = deviceContext.getPackageManager();
                if (packageManager != null) {
                    // Flag 128 is PackageManager.GET_META_DATA; without it metaData would be null
                    // and the manifest fallback would never apply.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(deviceContext.getPackageName(), 128);
                    if (applicationInfo != null) {
                        BaseBundle metaData = applicationInfo.metaData;
                        if (metaData != null && metaData.containsKey("firebase_data_collection_default_enabled")) {
                            enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // keeps the default when the package is not found
            }
        }
        dataCollectionEnabled = enabled;
    }
}
