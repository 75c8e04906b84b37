/*
 * Signals an unpaired surrogate, with the start and end indexes joined into its message.
 */
package unnamed;

public final class UnpairedSurrogateException extends IllegalArgumentException {
    public UnpairedSurrogateException(int startIndex, int endIndex) {
        super(CommonOutlines.joinIndices("Unpaired surrogate at index ", startIndex, endIndex, " of "));
    }
}
