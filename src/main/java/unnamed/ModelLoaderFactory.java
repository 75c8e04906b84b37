/*
 * A DataLoader whose variant picks the model type: variant 0 accepts any object, variant 1 takes
 * Files, and any other value handles nothing. For accepted models it returns a LoadData keyed by
 * the model itself, with an ObjectFetcher whose mode number depends on the variant.
 */
package unnamed;

import java.io.File;

public final class ModelLoaderFactory implements DataLoader {
    /**
     * Shared variant-0 instance, the loader that accepts every model.
     */
    public static final ModelLoaderFactory DEFAULT = new ModelLoaderFactory(0);
    public final int variant;

    public ModelLoaderFactory(int i) {
        this.variant = i;
    }

    @Override // unnamed.DataLoader
    public final LoadData buildLoadData(Object obj, int i, int i2, Options options) {
        switch (this.variant) {
            case 0:
                return new LoadData(new ObjectKey(obj), new ObjectFetcher(obj, 1));
            case 1:
                File file = (File) obj;
                // A model that is not a File fails this cast with ClassCastException.
                return new LoadData(new ObjectKey((Object) file), new ObjectFetcher(file, 0));
            default:
                // Variants other than 0 and 1 return no load data, consistent with handles
                // returning false for them.
                return null;
        }
    }

    @Override // unnamed.DataLoader
    public final boolean handles(Object obj) {
        switch (this.variant) {
            case 0:
                return true;
            case 1:
                // The cast runs before returning, so in variant 1 a non-File model throws
                // ClassCastException instead of returning false.
                File file = (File) obj;
                return true;
            default:
                return false;
        }
    }
}
