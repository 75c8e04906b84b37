/*
 * Cached string field that takes its value from visited title, digit and value properties and
 * writes it out to label properties; fetch reads it from JSON, where JSON null maps to null.
 */
package unnamed;

import java.util.regex.Pattern;

public final class StringTermField extends CachedValueStore implements FieldVisitor, LabelVisitor, TitleVisitor {

    public StringTermField(CacheKind kind, BufferPoolBuilder segment, Long version, String text) {
        super(kind, segment, version, text);
    }

    @Override
    public final void onTitleVisit(String str, NodeResponse titleProperty, UpdateParams map) {
        str.getClass();
        updateValue(titleProperty.title);
    }

    @Override
    public final void onLabelVisit(String str, TextProperty labelProperty, UpdateParams map) {
        str.getClass();
        // Unlike the other visits, this one copies the stored value into the property instead of
        // updating from it.
        labelProperty.text = (String) this.value;
    }

    @Override
    public final void onDigitVisit(String str, DeviceInfo4 numberProperty, UpdateParams map) {
        // Keeps the stored value when the incoming text is exactly one digit and the current value
        // contains a slash: with "3/4" stored, "5" is ignored, but "12" or null still replaces it.
        str.getClass();
        String currentValue = (String) this.value;
        Pattern digitPattern = Pattern.compile("^\\d$");
        String text = numberProperty.text;
        if (text != null) {
            digitPattern.getClass();
            if (digitPattern.matcher(text).matches() && currentValue != null && StringUtils.containsChar(currentValue, '/')) {
                return;
            }
        }
        updateValue(text);
    }

    @Override
    public final void onValueVisit(String str, TextProperty property, UpdateParams map) {
        str.getClass();
        updateValue(property.text);
    }

    @Override
    public final Object fetch(JsonTreeElement element) {
        element.getClass();
        JsonScalar scalar = JsonFactory.asScalar(element);
        return scalar instanceof JsonNullValue ? null : scalar.content();
    }

    /**
     * Reports every version as current and ignores i.
     */
    @Override
    public final boolean isVersionCurrent(int i) {
        return true;
    }
}
