/*
 * uz1 subclass that creates its own nde in viewModelState at construction.
 */
package unnamed;

public final class ViewModelHolder extends uz1 {
    public final nde viewModelState = new nde();
}
