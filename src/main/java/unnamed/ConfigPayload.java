/*
 * Builds a configuration record from a presence bitmask, filling each absent field with a fixed
 * default so partial input still yields a complete object. A static table supplies lazily created
 * serializers for the list fields only. Equality compares all eighteen fields in declaration
 * order. Hashing folds the same fields in the same order with multiplier 31. The text form comes
 * from the JSON serializer rather than a hand-written format.
 */
package unnamed;

import java.util.List;

@mka
public final class ConfigPayload {
    public static final ConfigPayloadCompanion Companion = new ConfigPayloadCompanion();
    /**
     * One slot per field in declaration order, eighteen in all; the null slots need no special
     * serializer.
     */
    public static final hh7[] lazySerializers;
    public final String type;
    public final String label;
    public final String description;
    public final String url;
    public final List tags;
    public final List items;
    public final List links;
    public final List children;
    public final String value;
    public final Double weight;
    public final List options;
    public final boolean enabled;
    public final int version;
    public final String token;
    public final String locale;
    public final String region;
    public final Long timestamp;
    public final String signature;

    static {
        uh7 mode = uh7.PUBLICATION;
        // Slots 4 to 7 hold tags, items, links and children, and slot 10 holds options, each
        // created through vwc.d with the PUBLICATION mode and SerializerRef ids 17 to 21.
        lazySerializers = new hh7[]{null, null, null, null, vwc.d(mode, new SerializerRef(17)), vwc.d(mode, new SerializerRef(18)),
                vwc.d(mode, new SerializerRef(19)), vwc.d(mode, new SerializerRef(20)), null, null,
                vwc.d(mode, new SerializerRef(21)), null, null, null, null, null, null, null};
    }

    /**
     * Bit n of seen0 marks field n, in declaration order, as present. With seen0 = 3, only type
     * and label come from the arguments; every other field takes its default and its argument is
     * ignored.
     */
    public ConfigPayload(int seen0, String type, String label, String description, String url, List tags, List items, List links, List children, String value, Double weight, List options, boolean enabled, int version, String token, String locale, String region, Long timestamp, String signature) {
        super();
        if ((seen0 & 1) == 0) {
            // Absent type becomes an empty string rather than null, which hashCode relies on when
            // it calls type.hashCode() directly.
            this.type = "";
        } else {
            this.type = type;
        }

        if ((seen0 & 2) == 0) {
            this.label = "";
        } else {
            this.label = label;
        }

        if ((seen0 & 4) == 0) {
            this.description = null;
        } else {
            this.description = description;
        }

        if ((seen0 & 8) == 0) {
            this.url = null;
        } else {
            this.url = url;
        }

        if ((seen0 & 16) == 0) {
            // The four list fields tags, items, links and children, and options below, share the
            // same ue4.g default instead of null.
            this.tags = ue4.g;
        } else {
            this.tags = tags;
        }

        if ((seen0 & 32) == 0) {
            this.items = ue4.g;
        } else {
            this.items = items;
        }

        if ((seen0 & 64) == 0) {
            this.links = ue4.g;
        } else {
            this.links = links;
        }

        if ((seen0 & 128) == 0) {
            this.children = ue4.g;
        } else {
            this.children = children;
        }

        if ((seen0 & 256) == 0) {
            this.value = null;
        } else {
            this.value = value;
        }

        if ((seen0 & 512) == 0) {
            this.weight = null;
        } else {
            this.weight = weight;
        }

        if ((seen0 & 1024) == 0) {
            this.options = ue4.g;
        } else {
            this.options = options;
        }

        // Absent enabled becomes false; version below starts at 1, not 0.
        if ((seen0 & 2048) == 0) {
            this.enabled = false;
        } else {
            this.enabled = enabled;
        }

        if ((seen0 & 4096) == 0) {
            this.version = 1;
        } else {
            this.version = version;
        }

        if ((seen0 & 8192) == 0) {
            this.token = null;
        } else {
            this.token = token;
        }

        if ((seen0 & 16384) == 0) {
            this.locale = "";
        } else {
            this.locale = locale;
        }

        // The char literal '耀' has the value 32768, bit 15, so region follows locale at 16384 and
        // precedes timestamp at 65536.
        if ((seen0 & '耀') == 0) {
            this.region = null;
        } else {
            this.region = region;
        }

        if ((seen0 & 65536) == 0) {
            this.timestamp = null;
        } else {
            this.timestamp = timestamp;
        }

        if ((seen0 & 131072) == 0) {
            this.signature = null;
        } else {
            this.signature = signature;
        }

    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (this == other) {
            return true;
        } else if (!(other instanceof ConfigPayload)) {
            return false;
        } else {
            ConfigPayload that = (ConfigPayload) other;
            // Reference fields go through mn6.b, while enabled and version compare with !=
            // directly; the first field that differs ends the chain with false.
            if (!mn6.b(this.type, that.type)) {
                result = false;
            } else if (!mn6.b(this.label, that.label)) {
                result = false;
            } else if (!mn6.b(this.description, that.description)) {
                result = false;
            } else if (!mn6.b(this.url, that.url)) {
                result = false;
            } else if (!mn6.b(this.tags, that.tags)) {
                result = false;
            } else if (!mn6.b(this.items, that.items)) {
                result = false;
            } else if (!mn6.b(this.links, that.links)) {
                result = false;
            } else if (!mn6.b(this.children, that.children)) {
                result = false;
            } else if (!mn6.b(this.value, that.value)) {
                result = false;
            } else if (!mn6.b(this.weight, that.weight)) {
                result = false;
            } else if (!mn6.b(this.options, that.options)) {
                result = false;
            } else if (this.enabled != that.enabled) {
                result = false;
            } else if (this.version != that.version) {
                result = false;
            } else if (!mn6.b(this.token, that.token)) {
                result = false;
            } else if (!mn6.b(this.locale, that.locale)) {
                result = false;
            } else if (!mn6.b(this.region, that.region)) {
                result = false;
            } else if (!mn6.b(this.timestamp, that.timestamp)) {
                result = false;
            } else if (!mn6.b(this.signature, that.signature)) {
                result = false;
            } else {
                result = true;
            }

            return result;
        }
    }

    @Override
    public final int hashCode() {
        // Each helper gets the running hash, the multiplier 31 and the next field; nullable fields
        // inline the same step, with null counting as 0.
        int hash = HashMixer.mixString(this.type.hashCode() * 31, 31, this.label);
        String description = this.description;
        hash = (hash + (description == null ? 0 : description.hashCode())) * 31;
        String url = this.url;
        hash = HashMixer.mixObject(HashMixer.mixObject(HashMixer.mixObject(HashMixer.mixObject(
                (hash + (url == null ? 0 : url.hashCode())) * 31, 31, this.tags), 31, this.items), 31, this.links), 31, this.children);
        String value = this.value;
        hash = (hash + (value == null ? 0 : value.hashCode())) * 31;
        Double weight = this.weight;
        hash = BooleanHashMixer.mix(HashMixer.mixObject((hash + (weight == null ? 0 : weight.hashCode())) * 31, 31, this.options), 31, this.enabled);
        hash = Outlines.mixInt(this.version, hash, 31);
        String token = this.token;
        hash = HashMixer.mixString((hash + (token == null ? 0 : token.hashCode())) * 31, 31, this.locale);
        String region = this.region;
        hash = (hash + (region == null ? 0 : region.hashCode())) * 31;
        Long timestamp = this.timestamp;
        hash = (hash + (timestamp == null ? 0 : timestamp.hashCode())) * 31;
        String signature = this.signature;
        // The last field is added without the trailing multiply by 31.
        return hash + (signature != null ? signature.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Because this serializes through the companion's serializer, the text follows whatever
        // that serializer emits for each field.
        z67 json = JsonFormatHolder.json;
        return json.d((xa7) Companion.serializer(), this);
    }
}
