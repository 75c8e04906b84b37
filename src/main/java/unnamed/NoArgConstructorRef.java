/*
 * Singleton function reference to the no-argument EmptyState constructor; each invoke builds a new
 * EmptyState rather than reusing one.
 */
package unnamed;

public final class NoArgConstructorRef extends FunctionReference2 implements KeyProvider {
   public static final NoArgConstructorRef INSTANCE = new NoArgConstructorRef(0, EmptyState.class, "<init>", "<init>()V", 0);

   @Override
   public final Object invoke() {
      return new EmptyState();
   }

   public NoArgConstructorRef(int arity, Class owner, String name, String signature, int flags) {
      super(arity, owner, name, signature, flags);
   }
}
