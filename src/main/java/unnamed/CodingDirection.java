/*
 * Three coding modes, each carrying two flags for whether it covers requests, responses, or both
 * (All). The entries list is built once from values() when the enum loads.
 */
package unnamed;

public enum CodingDirection {
    CompressRequest(true, false),
    DecompressResponse(false, true),
    All(true, true);

    private static final EntryList $ENTRIES = EnumEntriesFactory.entriesOf(values());
    private final boolean request;
    private final boolean response;

    CodingDirection(boolean request, boolean response) {
        this.request = request;
        this.response = response;
    }

    public static EntryList getEntries() {
        return $ENTRIES;
    }

    public final boolean getRequest$ktor_client_encoding() {
        return this.request;
    }

    public final boolean getResponse$ktor_client_encoding() {
        return this.response;
    }
}
