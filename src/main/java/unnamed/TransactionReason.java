/*
 * Enum of two transaction reasons with integer values 0 and 1. When serialized they use the names
 * "purchase" and "renewal". A cached serializer delegate is created in PUBLICATION mode, so
 * threads racing on first use may each run the initializer, but all of them see one published
 * value.
 */
package unnamed;

import java.lang.annotation.Annotation;

@Serializable
public enum TransactionReason {
    PURCHASE(0),
    RENEWAL(1);

    public static final TransactionReasonCompanion Companion;
    private static final EnumEntries $ENTRIES;
    static final Lazy $cachedSerializer$delegate;
    private final int value;

    static {
        TransactionReason[] reasons = {TransactionReason.PURCHASE, TransactionReason.RENEWAL};
        $ENTRIES = EnumEntriesFactory.a(reasons);
        Companion = new TransactionReasonCompanion();
        $cachedSerializer$delegate = LazyFactory.d(LazyThreadSafetyMode.PUBLICATION, new LazyInitializer(1));
    }

    TransactionReason(int value) {
        this.value = value;
    }

    private static final KSerializer _init_$_anonymous_() {
        // Names pair with values() by position, so PURCHASE becomes "purchase" and RENEWAL becomes
        // "renewal".
        return EnumSerializers.a("com.melsatra.sdk.payment.KtTransactionReason", values(), new String[]{"purchase", "renewal"},
                new Annotation[][]{null, null});
    }

    public static KSerializer createSerializer() {
        return _init_$_anonymous_();
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }
}
