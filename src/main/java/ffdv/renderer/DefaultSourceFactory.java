/*
 * Supplies the base class with an object built fresh from the inherited mediaId, and a second
 * object created from the Android context, on each call.
 */
package ffdv.renderer;

import android.content.Context;

import t1.F_2;
import t1.r_2;

public final class DefaultSourceFactory extends BaseSourceFactory {

  public DefaultSourceFactory(String mediaURL) {
    super(mediaURL);
  }

  @Override
  public W0.u_2 createMediaItem() {
    return new W0.u_2.c_2().h(this.mediaId).a();
  }

  @Override
  public F_2.a_2 createMediaSourceFactory(Context context) {
    return new r_2(context);
  }
}
