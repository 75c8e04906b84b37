/*
 * Serves as a callable reference to the LongValuesRecord constructor that takes three Long values,
 * and is exposed through the single CONSTRUCTOR_REF instance. invoke takes no arguments and builds
 * the record with its no-argument constructor instead.
 */
package unnamed;

public final class LongValuesRecordConstructorRef extends CallableReferenceBase implements KeyProvider {
   public static final LongValuesRecordConstructorRef CONSTRUCTOR_REF = new LongValuesRecordConstructorRef(0, CallableReferences.NO_RECEIVER, LongValuesRecord.class, "<init>", "<init>(Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;)V", 0);

   @Override
   public final Object invoke() {
      return new LongValuesRecord();
   }

   public LongValuesRecordConstructorRef(int arity, Object receiver, Class owner, String name, String signature, int flags) {
      super(arity, receiver, owner, name, signature, flags);
   }
}
