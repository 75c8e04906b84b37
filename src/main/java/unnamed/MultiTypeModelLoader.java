/*
 * Serves one of three model kinds, chosen by kind: 0 for byte arrays, 1 for strings, and any other
 * value for files. handles decides whether a model applies. buildLoadData pairs a SourceKey for
 * the model with a fetcher built from factory, cast to the type that kind needs.
 */
package unnamed;

import java.io.File;

public final class MultiTypeModelLoader implements DataLoader {

    public final int kind;
    public final Object factory;

    @Override
    public boolean handles(Object model) {
        // Kind 0 and kinds 2 and above accept any model of the right type, with the cast failing
        // by ClassCastException otherwise. Kind 1 requires a text form that starts with
        // "data:image".
        switch (kind) {
            case 0:
                byte[] bytes = (byte[]) model;
                return true;
            case 1:
                return model.toString().startsWith("data:image");
            default:
                File file = (File) model;
                return true;
        }
    }

    @Override
    public LoaderResult buildLoadData(Object model, int width, int height, LoadOptions options) {
        Object encoders = this.factory;
        switch (kind) {
            case 0:
                byte[] bytes = (byte[]) model;
                byte[] copy = bytes;
                // The same array reference, not a duplicate, goes into both the key and the
                // fetcher.
                return new LoaderResult(new SourceKey(copy),
                    new SourceFetcher(copy, (ByteStreamConverter) encoders, 1));
            case 1:
                return new LoaderResult(new SourceKey(model),
                    new SourceFetcher(model.toString(), (ConfigValueProvider) encoders));
            default:
                File file = (File) model;
                return new LoaderResult(new SourceKey(file),
                    new FileFetcher(0, file, (FileStreamOpener) encoders));
        }
    }

    public MultiTypeModelLoader(Object encoders, int kind) {
        super();
        this.kind = kind;
        this.factory = encoders;
    }
}
