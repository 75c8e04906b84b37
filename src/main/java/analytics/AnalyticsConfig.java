/*
 * Holds the settings, tracking options, Android context, storage wrapper and instance id that
 * analytics components read, plus a client and listener attached after construction.
 * SessionTracker reads its client, storage and options from here and refuses a config whose client
 * is unset.
 */
package analytics;

import android.content.Context;

import config.TrackingOptions;
import identity.InstanceIdProvider;
import system.AndroidSystem;

import java.io.Serializable;

public class AnalyticsConfig implements Serializable {
    public final TrackerSettings config;
    public final TrackingOptions platform;
    public final String instanceId;
    /**
     * Left null by the constructor; setAnalyticsClient must run before a SessionTracker is built
     * from this config.
     */
    public AnalyticsClient analyticsClient;
    public final Context context;
    public final AndroidSystem storage;
    public EventListener listener;

    public AnalyticsConfig(final Context androidContext,
                           final TrackerSettings configuration,
                           final TrackingOptions pf) {
        this.config = configuration;
        this.platform = pf;
        this.context = androidContext;
        this.storage = new AndroidSystem(androidContext);
        // Runs last so the provider, which receives this partly built object, already sees
        // context, settings and storage; instanceId itself is still null during the call.
        this.instanceId = new InstanceIdProvider().getInstanceId(this);
    }

    public AnalyticsClient getAnalyticsClient() {
        return analyticsClient;
    }

    public Context getContext() {
        return context;
    }

    public TrackingOptions getPlatform() { return platform; }

    public String getInstanceId() {
        return instanceId;
    }

    public TrackerSettings getConfig() {
        return config;
    }

    public AndroidSystem getStorage() {
        return storage;
    }

    public void setAnalyticsClient(
            final AnalyticsClient analyticsClientInstance) {
        this.analyticsClient = analyticsClientInstance;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }
}
