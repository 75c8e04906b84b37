/*
 * Lists two certificate policies; $ENTRIES caches an entries list built from values() once, at
 * class load.
 */
package unnamed;

public enum TlsCertPolicy {

    TlsCertPolicySecure,
    TlsCertPolicyInsecureNoCheck;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.a(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
