/*
 * Declares what a playback controller must supply: a context, key handling, prepare and release,
 * mute, title, play state, play-when-ready and controller visibility. The optional abilities
 * default to off: dispatchKeyEvent, isSeekable, isCastingSupported and isControllerVisible return
 * false, createOverlay returns null, and onDetached does nothing.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;

public abstract class PlaybackControllerBase {
   public abstract Context getContext();

   public abstract boolean onKeyEvent(int keyCode, KeyEvent event);

   public abstract void prepare();

   public abstract void release();

   public abstract void setMuted(boolean muted);

   public abstract void setTitle(CharSequence title);

   public boolean dispatchKeyEvent(KeyEvent event) {
      return false;
   }

   public void onDetached() {
   }

   public abstract boolean isPlaying();

   public abstract int getPlaybackState();

   public abstract void setPlayWhenReady(boolean playWhenReady);

   public boolean isSeekable() {
      return false;
   }

   public boolean isCastingSupported() {
      return false;
   }

   public PlaybackOverlay createOverlay(AudioCodec codec) {
      return null;
   }

   public abstract void setControllerVisible(boolean visible);

   public boolean isControllerVisible() {
      return false;
   }
}
