/*
 * Serializable description of a thing that has a required type and five optional parts, each null
 * when absent. In the static child serializer table, only index 2, the type, has an entry. The
 * decoding constructor checks a presence mask, and the other constructor takes a defaults mask
 * that replaces chosen arguments with null.
 */
package unnamed;

@Serializable
public final class ThingInfo {
    public static final ThingInfoCompanion Companion = new ThingInfoCompanion();
    /**
     * Only the type slot holds a serializer, created lazily on first use in publication mode.
     */
    public static final LazyValue[] $childSerializers = {null, null, LazyFactory.lazy(LazyMode.PUBLICATION, new ChildSerializerFactory(17)), null, null, null};
    public final String name;
    public final String label;
    public final ThingType type;
    public final ThingOptions options;
    public final ThingSettings settings;
    public final ThingExtras extras;

    /**
     * Bits 1 through 0x20 map in order to name, label, type, options, settings and extras. For
     * example, seen 0x0C keeps type and options and sets the rest to null.
     */
    public ThingInfo(int seen, String name, String label, ThingType type, ThingOptions options, ThingSettings settings, ThingExtras extras) {
        // only type is required
        if (4 != (seen & 4)) {
            PluginExceptions.throwMissingFieldException(seen, 4, ThingInfoSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        if ((seen & 1) == 0) {
            this.name = null;
        } else {
            this.name = name;
        }
        if ((seen & 2) == 0) {
            this.label = null;
        } else {
            this.label = label;
        }
        this.type = type;
        if ((seen & 8) == 0) {
            this.options = null;
        } else {
            this.options = options;
        }
        if ((seen & 0x10) == 0) {
            this.settings = null;
        } else {
            this.settings = settings;
        }
        if ((seen & 0x20) == 0) {
            this.extras = null;
            return;
        }
        this.extras = extras;
    }

    /**
     * A set defaults bit replaces the matching argument with null, but only bits 1, 0x10 and 0x20
     * are checked, so label, type and options always take the values passed in. For example,
     * defaults 0x11 sets name and settings to null.
     */
    public ThingInfo(String name, String label, ThingType type, ThingOptions options, ThingSettings settings, ThingExtras extras, int defaults) {
        String resolvedName = (defaults & 1) != 0 ? null : name;
        ThingSettings resolvedSettings = (defaults & 0x10) != 0 ? null : settings;
        ThingExtras resolvedExtras = (defaults & 0x20) != 0 ? null : extras;
        this.name = resolvedName;
        this.label = label;
        this.type = type;
        this.options = options;
        this.settings = resolvedSettings;
        this.extras = resolvedExtras;
    }
}
