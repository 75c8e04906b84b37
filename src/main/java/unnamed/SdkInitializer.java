/*
 * Sets up process-wide SDK state. Class initialization logs a banner and builds the shared
 * settings, network client, session manager and messaging engine in dependency order. configure
 * validates the app name and may register a license observer on the process lifecycle. It then
 * fills empty directory paths from the Android Context and installs the crash handler as the
 * default. Finally it stores the config globally and rebuilds the resolvers, domains and caches in
 * CloudEndpoints from it.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import kotlin.Unit;

public final class SdkInitializer {
    public static final SdkSettings sdkSettings;
    public static final SdkNetworkClient sdkFlow;
    public static final SdkSessionManager sdkHandler;
    public static final MessagingEngine sdkLogger;

    static {
        LogHelper.info(LogHelper.VERBOSE_INSTANCE, "DeviceSDK 1.6.1 gitHash: 8009a7fae1 build: 2611241126", "DeviceSDK", 2);
        sdkSettings = new SdkSettings();
        // Built after sdkSettings, which it takes, and before sdkHandler, which needs both.
        sdkFlow = new SdkNetworkClient(sdkSettings);
        sdkHandler = new SdkSessionManager(sdkSettings, sdkFlow);
        sdkLogger = new MessagingEngine(3);
    }

    public static void configure(SdkConfig config) {
        // matches() requires the whole name to be one or more ASCII letters or digits: "Cam2"
        // passes, while "my-app" and the empty string are rejected.
        Pattern pattern = Pattern.compile("[0-9a-zA-Z]+");
        String appName = config.appName;
        if (!pattern.matcher(appName).matches()) {
            ErrorReporter.report("The app name can only be letters and numbers.");
            // A rejected name stops configure here, leaving every global setting below unchanged.
            return;
        }
        if (config.licenseCheck) {
            LicenseStateObserver licenseStateObserver = LicenseStateObserver.INSTANCE;
            ReentrantLock lock = LicenseStateObserver.lock;
            lock.lock();
            try {
                // The observer is registered only once per process
                if (!LicenseStateObserver.registered) {
                    ProcessLifecycle.INSTANCE.registry.addObserver(licenseStateObserver);
                    LicenseStateObserver.registered = true;
                }
                Unit unit = Unit.INSTANCE;
            } finally {
                lock.unlock();
            }
        }
        String externalFilesPath = "";
        // Only empty paths are filled; if the Context or any step of the lookup is null, the path
        // stays empty.
        if (config.filesDir.length() == 0) {
            Context context = AndroidContextProvider.getContext();
            File filesDir;
            String absolutePath;
            if (context == null || (filesDir = context.getFilesDir()) == null || (absolutePath = filesDir.getAbsolutePath()) == null) {
                absolutePath = "";
            }
            config.filesDir = absolutePath;
        }
        if (config.cacheDir.length() == 0) {
            Context context = AndroidContextProvider.getContext();
            File cacheDir;
            String absolutePath;
            if (context == null || (cacheDir = context.getCacheDir()) == null || (absolutePath = cacheDir.getAbsolutePath()) == null) {
                absolutePath = "";
            }
            config.cacheDir = absolutePath;
        }
        if (config.externalFilesDir.length() == 0) {
            Context context = AndroidContextProvider.getContext();
            if (context != null) {
                // Android returns null here when external storage is unavailable, which leaves the
                // path empty.
                File externalFilesDir = context.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    String absolutePath = externalFilesDir.getAbsolutePath();
                    if (absolutePath != null) {
                        externalFilesPath = absolutePath;
                    }
                }
            }
            config.externalFilesDir = externalFilesPath;
        }
        CrashHandlerEntry[] crashHandlers = AndroidContextProvider.crashHandlers;
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler crashHandler = AndroidContextProvider.crashHandler;
        // The crash handler is installed only when it is not already the default; otherwise it
        // would be saved as its own previous handler, and a repeated configure would lose the
        // earlier one.
        if (!Intrinsics.areEqual(uncaughtExceptionHandler, crashHandler)) {
            AndroidContextProvider.previousHandler = uncaughtExceptionHandler;
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        // Stored after the directory fields are filled, so the global config holds the resolved
        // paths.
        SdkGlobalConfig.config = config;
        CloudEndpoints cloudEndpoints = CloudEndpoints.INSTANCE;
        CloudEndpoints.environment = config.environment;
        String primaryDomain = config.primaryDomain;
        DnsResolver primary = new DnsResolver(primaryDomain);
        String secondaryDomain = config.secondaryDomain;
        DnsResolver secondary = new DnsResolver(secondaryDomain);
        String tertiaryDomain = config.tertiaryDomain;
        DnsResolver tertiary = new DnsResolver(tertiaryDomain);
        String quaternaryDomain = config.quaternaryDomain;
        DnsResolver quaternary = new DnsResolver(quaternaryDomain);
        String quinaryDomain = config.quinaryDomain;
        DnsResolver quinary = new DnsResolver(quinaryDomain);
        String senaryDomain = config.senaryDomain;
        DnsResolver senary = new DnsResolver(senaryDomain);
        String septenaryDomain = config.septenaryDomain;
        DnsResolver septenary = new DnsResolver(septenaryDomain);
        // ClientConfig receives the resolvers positionally in the order primary, secondary,
        // tertiary, quinary, senary, septenary, quaternary.
        CloudEndpoints.clientConfig = new ClientConfig(null, null, 3600, new ConfigOptions(), primary, secondary, tertiary, quinary, senary, septenary, quaternary, new DomainRules());
        // Null and blank results both fall back to the same fixed domain, so endpointDomain is
        // never null or blank.
        String registrableDomain = UrlUtils.getRegistrableDomain(primaryDomain);
        if (registrableDomain == null) {
            registrableDomain = "cloud.example";
        }
        if (StringsKt.isBlank(registrableDomain)) {
            registrableDomain = "cloud.example";
        }
        CloudEndpoints.endpointDomain = registrableDomain;
        Set domainSet = SetsKt.setOf(registrableDomain);
        // First candidate that is not the endpoint domain itself
        Object defaultDomain = null;
        Iterator iterator = CloudEndpoints.candidates.iterator();
        while (iterator.hasNext()) {
            Object candidate = iterator.next();
            if (!domainSet.contains((String) candidate)) {
                defaultDomain = candidate;
                break;
            }
        }
        // Stays null when candidates is empty or holds only the endpoint domain.
        CloudEndpoints.defaultDomain = (String) defaultDomain;
        // Resetting the fallback list and both caches drops state derived from any earlier
        // configuration.
        CloudEndpoints.fallbackList = EmptyList.INSTANCE;
        CloudEndpoints.cacheA.clear();
        CloudEndpoints.cacheB.clear();
    }

    @Override // java.lang.Object
    public final String toString() {
        // Returns the same banner text that class initialization logs.
        return "DeviceSDK 1.6.1 gitHash: 8009a7fae1 build: 2611241126";
    }
}
