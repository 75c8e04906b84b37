/*
 * Singleton function object for DefaultModel's no-argument constructor, with arity 0 and signature
 * ()V; each invoke call builds a new DefaultModel.
 */
package unnamed;

public final class DefaultModelConstructor extends ro5 implements qn5 {
    public static final DefaultModelConstructor INSTANCE = new DefaultModelConstructor(0, DefaultModel.class, "<init>", "<init>()V", 0);

    public DefaultModelConstructor(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke() {
        return new DefaultModel();
    }
}
