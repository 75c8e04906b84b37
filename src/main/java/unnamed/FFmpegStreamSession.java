/*
 * Holds an FFmpegKit session id together with an output path built from that id and a connection
 * key. On close it passes the id to FFmpegKitConfig only once, because the closed flag turns later
 * calls into no-ops.
 */
package unnamed;

import com.arthenica.ffmpegkit.FFmpegKitConfig;

import java.util.concurrent.atomic.AtomicInteger;

public final class FFmpegStreamSession implements AutoCloseable {
   public boolean closed;
   public final long sessionId;
   public final String outputPath;

   public FFmpegStreamSession(long sessionId, String connectionKey) {
      this.sessionId = sessionId;
      this.outputPath = AppUtils.buildCacheKey(sessionId, "ffkitstream", connectionKey);
   }

   @Override
   public final void close() {
      if (!this.closed) {
    	  AtomicInteger counter = FFmpegKitConfig.a;
    	  FFmpegKitConfig.t(this.sessionId);
    	  this.closed = true;
      }

   }
}
