/*
 * Three cohort kinds, with an entries list built once from values() and a companion object.
 */
package unnamed;

public enum CohortType {
    COHORT,
    FLAG,
    PERSON;

    private static final hi4 $ENTRIES = EnumEntriesFactory.entriesOf(values());
    public static final CohortTypeCompanion Companion = new CohortTypeCompanion();

    public static hi4 getEntries() {
        return $ENTRIES;
    }
}
