/*
 * Contract for a readable source that is opened with a data spec, reports its URI, accepts
 * transfer listeners and must be closed; response headers default to an empty map.
 */
package unnamed;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

public interface DataSource extends u33 {
  void addTransferListener(y83 transferListener);

  void close() throws i65, i86, jz9, un0, yt2;

  default Map getResponseHeaders() {
    return Collections.emptyMap();
  }

  Uri getUri();

  long open(f43 dataSpec) throws UnsupportedEncodingException, d43, o99;
}
