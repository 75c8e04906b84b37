/*
 * Matches an object by applying the extractor to it and comparing the result with the fixed
 * expected value using ObjectUtils.areEqual.
 */
package unnamed;

public final class ValueMatchPredicate implements ObjectPredicate {

    public final Object expectedValue;

    public final DispatchingFunction extractor;

    public ValueMatchPredicate(Object expectedValue, DispatchingFunction extractor) {
        this.expectedValue = expectedValue;
        this.extractor = extractor;
    }

    @Override
    public final boolean test(Object input) {
        final Object extractedValue = extractor.invoke(input);
        return ObjectUtils.areEqual(extractedValue, expectedValue);
    }
}
