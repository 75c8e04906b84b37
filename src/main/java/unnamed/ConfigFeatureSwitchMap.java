/*
 * Maps each SdkFeature constant to a small case number, so a switch over SdkFeature can index this
 * table by ordinal rather than rely on the ordinals themselves. The static block sizes the table
 * to the enum's constant count at run time, then assigns 1 to 44 in the fixed order listed, each
 * in its own try block. Slots left unassigned stay 0, which matches no case label. The table is
 * built once, when the class is initialized.
 */
package unnamed;

public abstract class ConfigFeatureSwitchMap {
    /**
     * Indexed by SdkFeature.ordinal(), each slot holds the case number for that constant, or 0
     * when the constant is not listed or cannot be resolved. For example, a switch on
     * SdkFeature.Core reads the slot at Core's ordinal and finds 1.
     */
    public static final int[] $SwitchMap$unnamed$SdkFeature;

    static {
        // Sized from values() at load time, so every ordinal of the running enum fits even if
        // constants were added or reordered after these entries were written.
        int[] is = new int[SdkFeature.values().length];
        // Each lookup is guarded on its own: if a named constant does not exist, NoSuchFieldError
        // is swallowed, that one slot stays 0, and the remaining constants are still mapped.
        try {
            is[SdkFeature.Core.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.AppEvents.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.CodelessEvents.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.RestrictiveDataFiltering.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.Instrument.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.CrashReport.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.CrashShield.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.ThreadCheck.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.ErrorReport.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.AnrReport.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.AAM.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.CloudBridge.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.PrivacyProtection.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.SuggestedEvents.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.IntelligentIntegrity.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.StdParamEnforcement.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.ProtectedMode.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.BannedParamFiltering.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.MACARuleMatching.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.BlocklistEvents.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.FilterRedactedEvents.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.FilterSensitiveParams.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.ModelRequest.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.EventDeactivation.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.OnDeviceEventProcessing.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.OnDevicePostInstallEventProcessing.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.IapLogging.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.IapLoggingLib2.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.IapLoggingLib5To7.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.AndroidManualImplicitPurchaseDedupe.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.AndroidManualImplicitSubsDedupe.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.AndroidIAPSubscriptionAutoLogging.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.Monitoring.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.Megatron.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.Elora.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.GPSARATriggers.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.GPSPACAProcessing.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.GPSTopicsObservation.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.ServiceUpdateCompliance.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        // Case numbers follow the order listed here, not the ordinals: Login maps to 40 wherever
        // it sits in the enum.
        try {
            is[SdkFeature.Login.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.ChromeCustomTabsPrefetching.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.IgnoreAppSwitchToLoggedOut.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkFeature.BypassAppSwitch.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        // Share is the last entry and takes the highest number, 44; a constant added to the enum
        // without its own guarded entry keeps slot value 0.
        try {
            is[SdkFeature.Share.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        // Assigned only after every slot is filled, so the final field holds the finished table.
        $SwitchMap$unnamed$SdkFeature = is;
    }
}
