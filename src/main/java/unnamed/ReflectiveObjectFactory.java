/*
 * Creates objects by calling a class's no-argument declared constructor through reflection; the
 * context-taking and KClassRef entry points both end in instantiate.
 */
package unnamed;

public class ReflectiveObjectFactory implements ObjectFactory {
    public static ReflectiveObjectFactory instance;

    @Override
    public ObjectInstance instantiate(Class cls) {
        try {
            try {
                // A null parameter array and a null argument array both mean no arguments. The
                // result is cast to ObjectInstance, so a class of another type throws
                // ClassCastException.
                Object created = cls.getDeclaredConstructor(null).newInstance(null);
                return (ObjectInstance) created;
            } catch (NoSuchMethodException e) {
                Failures.raise(Messages.withClass(cls, "Cannot create an instance of "), e);
                return null;
            } catch (InstantiationException e) {
                Failures.raise(Messages.withClass(cls, "Cannot create an instance of "), e);
                return null;
            } catch (IllegalAccessException e) {
                Failures.raise(Messages.withClass(cls, "Cannot create an instance of "), e);
                return null;
            }
        } catch (Throwable undeclared) {
            // Rethrows checked exceptions of the constructor unchanged.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public ObjectInstance instantiateWithContext(Class cls, ObjectContext objectContext) {
        return instantiate(cls);
    }

    @Override
    public final ObjectInstance instantiateKClass(KClassRef kClassRef, ObjectContext objectContext) {
        Class javaClass = kClassRef.javaClass;
        return instantiateWithContext(javaClass, objectContext);
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without being declared; the
     * return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
