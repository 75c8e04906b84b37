/*
 * Zero-argument function reference to DefaultEntry's no-arg constructor; each invoke builds a new
 * DefaultEntry.
 */
package unnamed;

public final class DefaultEntryConstructor extends FunctionReference implements KeyProvider {
   public static final DefaultEntryConstructor INSTANCE = new DefaultEntryConstructor(0, DefaultEntry.class, "<init>", "<init>()V", 0);

   public DefaultEntryConstructor(int arity, Class owner, String name, String signature, int flags) {
      super(arity, owner, name, signature, flags);
   }

   @Override
   public final Object invoke() {
      return new DefaultEntry();
   }
}
