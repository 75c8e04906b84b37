/*
 * Contract for a source that supplies both a plain value and a ProvidedHandle.
 */
package unnamed;

public interface ResultProvider2
{
    public Object provideValue();

    ProvidedHandle provideHandle();
}
