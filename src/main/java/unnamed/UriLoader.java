/*
 * Loads the content of a Uri as a continuation-based call that can throw IOException.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;

public interface UriLoader {
    Object loadUri(Uri uri, Continuation3 continuation) throws IOException;
}
