/*
 * Abstract class whose only members are static: Companion and lazyValue.
 */
package unnamed;

@mka
public abstract class LazyHolder {
    public static final LazyHolderCompanion Companion = new LazyHolderCompanion();
    public static final hh7 lazyValue = vwc.d(uh7.PUBLICATION, new ot3(16));
}
