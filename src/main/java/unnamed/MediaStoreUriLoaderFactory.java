/*
 * Model loader for Uri models that, from API 29, accepts MediaStore URIs. For each one it builds
 * load data keyed by the Uri itself, with a QMediaStoreUriFetcher that receives both delegate
 * loaders, the requested size, the options and the data class.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

public final class MediaStoreUriLoaderFactory implements ModelLoader {

    public final Context context;
    public final ModelLoader uriLoader;
    public final ModelLoader fileLoader;
    public final Class dataClass;

    public MediaStoreUriLoaderFactory(Context context, ModelLoader uriLoader, ModelLoader fileLoader, Class dataClass) {
        // Keeps the application context rather than the caller's context.
        this.context = context.getApplicationContext();
        this.uriLoader = uriLoader;
        this.fileLoader = fileLoader;
        this.dataClass = dataClass;
    }

    @Override
    public final boolean handles(Object model) {
        Uri uri = (Uri) model;
        // Below API 29 every URI is refused, whatever its form.
        return Build.VERSION.SDK_INT >= 29 && MediaStoreUtil.isMediaStoreUri(uri);
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        Uri uri = (Uri) model;
        // Cache identity comes from the Uri alone; width, height and options are not part of the
        // key.
        ObjectKey key = new ObjectKey(uri);
        QMediaStoreUriFetcher fetcher = new QMediaStoreUriFetcher(this.context, this.uriLoader, this.fileLoader, uri, width, height, options, this.dataClass);
        return new LoadData(key, fetcher);
    }
}
