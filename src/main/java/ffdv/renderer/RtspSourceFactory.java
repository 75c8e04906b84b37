/*
 * Same item as the default variant, keyed by the inherited mediaId, but the second object is
 * Media3's RTSP media source factory, built without the context.
 */
package ffdv.renderer;

import android.content.Context;

import androidx.media3.exoplayer.rtsp.RtspMediaSource;

import t1.F_2;

public final class RtspSourceFactory extends BaseSourceFactory {

  public RtspSourceFactory(String mediaURL) {
    super(mediaURL);
  }

  @Override
  public W0.u_2 createMediaItem() {
    return new W0.u_2.c_2().h(this.mediaId).a();
  }

  @Override
  public F_2.a_2 createMediaSourceFactory(Context context) {
    return new RtspMediaSource.Factory();
  }
}
