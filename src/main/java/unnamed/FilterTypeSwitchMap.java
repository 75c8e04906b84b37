/*
 * Maps FilterType ordinals to the case numbers 1, 2 and 3 for COHORT, FLAG and PERSON. Each
 * assignment has its own try block, so a constant absent at run time is skipped and left at 0
 * while the others still map.
 */
package unnamed;

public abstract class FilterTypeSwitchMap {
    public static final int[] $SwitchMap$unnamed$FilterType;

    static {
        int[] mapping = new int[FilterType.values().length];
        try {
            mapping[FilterType.COHORT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[FilterType.FLAG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[FilterType.PERSON.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$FilterType = mapping;
    }
}
