/*
 * Immutable journal slot of type "image" or "text", serialized through JournalSlotSerializer, with
 * value equality and a readable toString. The constructor only stores fields, nulling those whose
 * defaults bit is set. The type rules are checked separately by validate(), which reports the
 * first broken rule through ErrorReporter.invalidArgument and stops.
 */
package unnamed;

@mka(with = JournalSlotSerializer.class)
public final class JournalSlotDto {
    public static final JournalSlotCompanion Companion = new JournalSlotCompanion();
    public final String type;
    public final String url;
    public final String text;
    public final SlotStyle style;
    public final NormalizedCrop crop;

    // Bits of defaults mark which optional arguments fall back to null
    public JournalSlotDto(String type, String url, String text, SlotStyle style, NormalizedCrop crop, int defaults) {
        // Bit 2 clears url, 4 clears text, 8 clears style and 0x10 clears crop; bit 1 is ignored
        // and type is always kept. For example, defaults 0x0A with every argument given keeps only
        // type, text and crop.
        String resolvedUrl = (defaults & 2) != 0 ? null : url;
        String resolvedText = (defaults & 4) != 0 ? null : text;
        SlotStyle resolvedStyle = (defaults & 8) != 0 ? null : style;
        NormalizedCrop resolvedCrop = (defaults & 0x10) != 0 ? null : crop;
        this.type = type;
        this.url = resolvedUrl;
        this.text = resolvedText;
        this.style = resolvedStyle;
        this.crop = resolvedCrop;
    }

    public final void validate() {
        String type = this.type;
        boolean isImage = type.equals("image");
        NormalizedCrop crop = this.crop;
        String text = this.text;
        String url = this.url;
        if (isImage) {
            // An image needs a non-null url for which hab.H(url) is false, and neither text nor
            // style; crop is optional but, when present, must pass isValid().
            if (url == null || hab.H(url) || text != null || style != null) {
                ErrorReporter.invalidArgument("An image journal slot requires a non-blank url and must not contain text or style");
                return;
            }
            if (crop != null && !crop.isValid()) {
                ErrorReporter.invalidArgument("An image journal slot crop must be normalized and non-empty");
                return;
            }
        } else {
            // Any type other than "image" or "text" is rejected here, before its fields are looked
            // at.
            if (!type.equals("text")) {
                ErrorReporter.invalidArgument("Unsupported journal slot type: ".concat(type));
                return;
            }
            // A text slot may carry a style, but it needs text and must have no url or crop.
            if (url != null || text == null || crop != null) {
                ErrorReporter.invalidArgument("A text journal slot requires text and must not contain url or crop");
                return;
            }
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof JournalSlotDto) {
                JournalSlotDto journalSlot = (JournalSlotDto) other;
                // type is compared with String.equals and hashed directly, so it must be non-null;
                // the other four fields may be null.
                if (type.equals(journalSlot.type) && mn6.b(url, journalSlot.url) && mn6.b(text, journalSlot.text)
                        && mn6.b(style, journalSlot.style) && mn6.b(crop, journalSlot.crop)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier chain in field order, with each null field adding 0.
        int result = type.hashCode() * 31;
        String url = this.url;
        int withUrl = (result + (url == null ? 0 : url.hashCode())) * 31;
        String text = this.text;
        int withText = (withUrl + (text == null ? 0 : text.hashCode())) * 31;
        SlotStyle style = this.style;
        int withStyle = (withText + (style == null ? 0 : style.hashCode())) * 31;
        NormalizedCrop crop = this.crop;
        return withStyle + (crop != null ? crop.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return SharedOutlines.builderOf("JournalSlotDto(type=", type, ", url=", url, ", text=").append(text)
                .append(", style=").append(style).append(", crop=").append(crop).append(")").toString();
    }
}
