/*
 * Holds six settings: four boolean flags that default to true and two host suffixes with fixed
 * default strings. The bitmask constructor lets a caller supply only some fields and fills the
 * rest with those defaults. The no-argument constructor uses every default. equals, hashCode and
 * toString each cover all six fields.
 */
package unnamed;

@mka
public final class DomainRules {
    public static final DomainRulesCompanion Companion = new DomainRulesCompanion();
    
    
    public final boolean resourceHostBypass;
    
    
    public final boolean defaultNonAzureToAws;
    
    
    public final boolean allowAutoSwitch;
    
    
    public final boolean reportFailures;
    
    
    public final String defaultHostSuffix;
    
    
    public final String hardcodedFallbackSuffix;

    
    // Each bit of seen1 marks a field that was supplied; the others take their defaults.
    public DomainRules(int seen1, boolean resourceHostBypass, boolean defaultNonAzureToAws,
            boolean allowAutoSwitch, boolean reportFailures, String defaultHostSuffix,
            String hardcodedFallbackSuffix) {
        // Bits 1, 2, 4, 8, 16 and 32 match the fields in declaration order. For example, seen1 = 5
        // keeps the given resourceHostBypass and allowAutoSwitch and gives the other four their
        // defaults.
        if ((seen1 & 1) == 0) {
            this.resourceHostBypass = true;
        } else {
            this.resourceHostBypass = resourceHostBypass;
        }

        if ((seen1 & 2) == 0) {
            this.defaultNonAzureToAws = true;
        } else {
            this.defaultNonAzureToAws = defaultNonAzureToAws;
        }

        if ((seen1 & 4) == 0) {
            this.allowAutoSwitch = true;
        } else {
            this.allowAutoSwitch = allowAutoSwitch;
        }

        if ((seen1 & 8) == 0) {
            this.reportFailures = true;
        } else {
            this.reportFailures = reportFailures;
        }

        if ((seen1 & 16) == 0) {
            this.defaultHostSuffix = "primary.example";
        } else {
            // When bit 16 is set, the argument is stored as given, with no null check; the same
            // applies to bit 32 below.
            this.defaultHostSuffix = defaultHostSuffix;
        }

        if ((seen1 & 32) == 0) {
            this.hardcodedFallbackSuffix = "fallback.example";
        } else {
            this.hardcodedFallbackSuffix = hardcodedFallbackSuffix;
        }
    }

    
    /**
     * Gives the same values as the bitmask constructor with seen1 = 0, so objects from either path
     * compare equal by default.
     */
    public DomainRules() {
        this.resourceHostBypass = true;
        this.defaultNonAzureToAws = true;
        this.allowAutoSwitch = true;
        this.reportFailures = true;
        this.defaultHostSuffix = "primary.example";
        this.hardcodedFallbackSuffix = "fallback.example";
    }

    
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DomainRules)) {
            return false;
        }
        DomainRules rules = (DomainRules) other;
        // The four flags are compared directly. The two suffixes are then compared through
        // ObjectUtils.isEqual.
        if (this.resourceHostBypass != rules.resourceHostBypass) {
            return false;
        }
        if (this.defaultNonAzureToAws != rules.defaultNonAzureToAws) {
            return false;
        }
        if (this.allowAutoSwitch != rules.allowAutoSwitch) {
            return false;
        }
        if (this.reportFailures != rules.reportFailures) {
            return false;
        }
        if (!ObjectUtils.isEqual(this.defaultHostSuffix, rules.defaultHostSuffix)) {
            return false;
        }
        if (!ObjectUtils.isEqual(this.hardcodedFallbackSuffix, rules.hardcodedFallbackSuffix)) {
            return false;
        }
        return true;
    }

    
    @Override
    public final int hashCode() {
        // Folds the four flags in declaration order through StringFormat.mixBooleanHash, passing
        // 31 each time. defaultHostSuffix is then mixed in, and the fallback suffix's hash is
        // added last.
        int k = StringFormat.mixBooleanHash(StringFormat.mixBooleanHash(StringFormat.mixBooleanHash(
                Boolean.hashCode(this.resourceHostBypass) * 31, 31, this.defaultNonAzureToAws), 31, this.allowAutoSwitch), 31, this.reportFailures);
        return this.hardcodedFallbackSuffix.hashCode() +
                CaptureSessionUtils.mixStringHash(k, 31, this.defaultHostSuffix);
    }

    
    @Override
    public final String toString() {
        // The builder holds the text up to "defaultHostSuffix=". The default suffix, the fallback
        // label, its value and the closing parenthesis are passed to Diagnostics.finishString as
        // separate pieces.
        return Diagnostics.finishString(
                new StringBuilder("DomainRules(resourceHostBypass=").append(this.resourceHostBypass).append(", defaultNonAzureToAws=").append(this.defaultNonAzureToAws).append(", allowAutoSwitch=").append(this.allowAutoSwitch).append(", reportFailures=").append(this.reportFailures).append(", defaultHostSuffix="),
                this.defaultHostSuffix, ", hardcodedFallbackSuffix=",
                this.hardcodedFallbackSuffix, ")");
    }
}
