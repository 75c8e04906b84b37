package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.List;

/**
 * The media copied into MediaStore for a TikTok share: the readable paths handed to the Share Kit
 * and the MediaStore items behind them, removed again by cleanup().
 */
public final class MediaExportResult {
    public final List<String> paths;
    public final List<Uri> uris;
    public final Context context;

    public MediaExportResult(List<String> paths, List<Uri> uris, Context context) {
        this.paths = paths;
        this.uris = uris;
        this.context = context;
    }

    public void cleanup() {
        for (Uri uri : uris) {
            context.getContentResolver().delete(uri, null, null);
        }
    }
}
