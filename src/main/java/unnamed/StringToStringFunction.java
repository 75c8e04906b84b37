/*
 * Function reference to String.toString that takes one argument. invoke casts its argument to
 * String, throws NullPointerException on null through getClass, and returns the string itself.
 */
package unnamed;

public final class StringToStringFunction extends FunctionReferenceImpl implements Function1 {
    public static final StringToStringFunction INSTANCE = new StringToStringFunction(1, String.class, "toString", "toString()Ljava/lang/String;", 0);

    @Override
    public final Object invoke(Object p1) {
        String value = (String) p1;
        value.getClass();
        return value.toString();
    }

    public StringToStringFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
