/*
 * A two-argument function whose behaviour is picked by caseIndex. Most cases cast the first
 * argument to a settings or style object, store the second in one field, and return Unit. Cases 22
 * and 25 return Merger.merge over a fixed list of property references, 27 reports whether its
 * arguments differ, and 28 compares two PostHogEvent values. Every other index builds a
 * MixedPluginHandler. A value whose type does not match the chosen case throws ClassCastException.
 */
package unnamed;

import com.posthog.PostHogEvent;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FieldSetterDispatch implements Function2 {
    /**
     * Fixed at construction, so one instance always runs the same branch of invoke.
     */
    public final int caseIndex;

    public FieldSetterDispatch(int i) {
        this.caseIndex = i;
    }

    @Override
    public final Object invoke(Object obj, Object value) {
        int caseIndex = this.caseIndex;
        // Result flag used only by case 28; it stays false unless both checks there pass.
        boolean z = false;
        switch (caseIndex) {
            case 0: {
                // Stores the boxed Double itself into settings.value, not a primitive copy.
                DecimalSettings settings = (DecimalSettings) obj;
                Double d = (Double) value;
                // The discarded unboxing call throws NullPointerException on a null value, so this
                // case and the other boxed number and Boolean setters reject null before any field
                // changes.
                d.doubleValue();
                settings.value = d;
                return Unit.INSTANCE;
            }
            case 1: {
                TimedToggle toggle = (TimedToggle) obj;
                Boolean bool = (Boolean) value;
                bool.booleanValue();
                toggle.enabled = bool;
                return Unit.INSTANCE;
            }
            case 2: {
                TimedToggle toggle = (TimedToggle) obj;
                Long l = (Long) value;
                l.longValue();
                toggle.time = l;
                return Unit.INSTANCE;
            }
            case 3: {
                GroupSettings settings = (GroupSettings) obj;
                Integer num = (Integer) value;
                num.intValue();
                settings.limit = num;
                return Unit.INSTANCE;
            }
            case 4: {
                GroupSettings settings = (GroupSettings) obj;
                // Object-typed setters such as this one and cases 7, 11, 13, 14, 16, 17, 19 and 26
                // only cast, so a null value is stored as is.
                ListSettings listSettings = (ListSettings) value;
                settings.list = listSettings;
                return Unit.INSTANCE;
            }
            case 5: {
                GroupSettings settings = (GroupSettings) obj;
                Boolean bool = (Boolean) value;
                bool.booleanValue();
                settings.enabled = bool;
                return Unit.INSTANCE;
            }
            case 6: {
                GroupSettings settings = (GroupSettings) obj;
                Integer num = (Integer) value;
                num.intValue();
                settings.count = num;
                return Unit.INSTANCE;
            }
            case 7: {
                ListSettings settings = (ListSettings) obj;
                List list = (List) value;
                settings.items = list;
                return Unit.INSTANCE;
            }
            case 8: {
                ListSettings settings = (ListSettings) obj;
                // Cases 8 to 10 unbox into primitive fields, which likewise throws on a null
                // value.
                int intValue = ((Integer) value).intValue();
                settings.size = intValue;
                return Unit.INSTANCE;
            }
            case 9:
                ((ListSettings) obj).visible = ((Boolean) value).booleanValue();
                return Unit.INSTANCE;
            case 10:
                ((ListSettings) obj).editable = ((Boolean) value).booleanValue();
                return Unit.INSTANCE;
            case 11: {
                // Cases 11 to 14 write the HeaderStyles fields and 15 to 17 the matching
                // CardStyles fields, each field reached only through its own index.
                HeaderStyles styles = (HeaderStyles) obj;
                TextStyle style = (TextStyle) value;
                styles.footerStyle = style;
                return Unit.INSTANCE;
            }
            case 12: {
                HeaderStyles styles = (HeaderStyles) obj;
                Boolean bool = (Boolean) value;
                bool.booleanValue();
                styles.enabled = bool;
                return Unit.INSTANCE;
            }
            case 13: {
                HeaderStyles styles = (HeaderStyles) obj;
                TextStyle style = (TextStyle) value;
                styles.titleStyle = style;
                return Unit.INSTANCE;
            }
            case 14: {
                HeaderStyles styles = (HeaderStyles) obj;
                TextStyle style = (TextStyle) value;
                styles.bodyStyle = style;
                return Unit.INSTANCE;
            }
            case 15: {
                CardStyles styles = (CardStyles) obj;
                Boolean bool = (Boolean) value;
                bool.booleanValue();
                styles.enabled = bool;
                return Unit.INSTANCE;
            }
            case 16: {
                CardStyles styles = (CardStyles) obj;
                TextStyle style = (TextStyle) value;
                styles.titleStyle = style;
                return Unit.INSTANCE;
            }
            case 17: {
                CardStyles styles = (CardStyles) obj;
                TextStyle style = (TextStyle) value;
                styles.bodyStyle = style;
                return Unit.INSTANCE;
            }
            case 18: {
                CounterSettings settings = (CounterSettings) obj;
                Integer num = (Integer) value;
                num.intValue();
                settings.count = num;
                return Unit.INSTANCE;
            }
            case 19: {
                LabelSettings settings = (LabelSettings) obj;
                String str = (String) value;
                settings.text = str;
                return Unit.INSTANCE;
            }
            case 20: {
                LabelSettings settings = (LabelSettings) obj;
                Integer num = (Integer) value;
                num.intValue();
                settings.number = num;
                return Unit.INSTANCE;
            }
            case 21: {
                LabelSettings settings = (LabelSettings) obj;
                Boolean bool = (Boolean) value;
                bool.booleanValue();
                settings.enabled = bool;
                return Unit.INSTANCE;
            }
            case 22: {
                DisplaySettings settings = (DisplaySettings) obj;
                DisplaySettings other = (DisplaySettings) value;
                // Returns whatever Merger.merge returns instead of Unit; the list fixes which
                // fifteen property references take part and in what order, starting with
                // SettingsPropertyRef 28.
                return Merger.merge(settings, other, ListFactory.arrayListOf(new PropertyRef[]{new SettingsPropertyRef(28), new ListPropertyRef(9), new ListPropertyRef(10), new ListPropertyRef(11), new ListPropertyRef(12), new SettingsPropertyRef(29), new ListPropertyRef(0), new ListPropertyRef(1), new ListPropertyRef(2), new ListPropertyRef(3), new ListPropertyRef(4), new ListPropertyRef(5), new ListPropertyRef(6), new ListPropertyRef(7), new ListPropertyRef(8)}));
            }
            case 23: {
                SwitchPair pair = (SwitchPair) obj;
                Boolean bool = (Boolean) value;
                bool.booleanValue();
                // Case 23 sets secondaryOn and case 24 sets primaryOn, so swapping the two indexes
                // swaps which switch changes.
                pair.secondaryOn = bool;
                return Unit.INSTANCE;
            }
            case 24: {
                SwitchPair pair = (SwitchPair) obj;
                Boolean bool = (Boolean) value;
                bool.booleanValue();
                pair.primaryOn = bool;
                return Unit.INSTANCE;
            }
            case 25:
                // The same merge pattern for PairSettings, over ListPropertyRef 17 and 18 only.
                return Merger.merge((PairSettings) obj, (PairSettings) value, ListFactory.arrayListOf(new PropertyRef[]{new ListPropertyRef(17), new ListPropertyRef(18)}));
            case 26: {
                NamedSettings settings = (NamedSettings) obj;
                String str = (String) value;
                settings.name = str;
                return Unit.INSTANCE;
            }
            case 27:
                // Returns Boolean true when Equality.equal reports that the two arguments differ.
                return !Equality.equal(obj, value);
            case 28: {
                PostHogEvent event = (PostHogEvent) obj;
                PostHogEvent other = (PostHogEvent) value;
                // Events match only when their distinct ids are equal and their $session_id values
                // agree; a missing property map, a missing key or a non-String value each count as
                // null.
                if (Equality.equal(event.getDistinctId(), other.getDistinctId())) {
                    Map<String, Object> properties = event.getProperties();
                    Object sessionId = properties != null ? properties.get("$session_id") : null;
                    String str = sessionId instanceof String ? (String) sessionId : null;
                    Map<String, Object> otherProperties = other.getProperties();
                    Object otherSessionId = otherProperties != null ? otherProperties.get("$session_id") : null;
                    // For example, a numeric $session_id on one event and no properties on the
                    // other both reduce to null here.
                    if (Equality.equal(str, otherSessionId instanceof String ? (String) otherSessionId : null)) {
                        z = true;
                    }
                }
                return Boolean.valueOf(z);
            }
            default:
                // Reached for every caseIndex not listed above, including negative ones; obj must
                // be a String and value a PluginSpec.
                return new MixedPluginHandler((String) obj, (PluginSpec) value);
        }
    }
}
