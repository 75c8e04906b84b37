/*
 * Forwards each buffer event to two listeners with the same four arguments, the secondary first
 * and then the primary.
 */
package unnamed;

import android.media.MediaFormat;

public final class TeeSampleListener implements SampleListener {
  public final BufferListener primary;
  public final SampleListener secondary;

  public TeeSampleListener(BufferListener first, SampleListener second) {
    this.primary = first;
    this.secondary = second;
  }

  @Override
  public final void onBuffer(long presentationTimeUs, long releaseTimeNs, VideoFormatInfo formatInfo, MediaFormat mediaFormat) {
    // If the secondary throws, the primary is not called for that buffer.
    this.secondary.onBuffer(presentationTimeUs, releaseTimeNs, formatInfo, mediaFormat);
    this.primary.onBuffer(presentationTimeUs, releaseTimeNs, formatInfo, mediaFormat);
  }
}
