/*
 * Callback handed a MediaPlayer through onPlayerReady and CloudServicesQuery events through
 * onPlayerEvent.
 */
package media;

import android.media.MediaPlayer;

import app.media.CloudServicesQuery;

public interface PlayerListener {
    public void onPlayerReady(MediaPlayer player);
    public void onPlayerEvent(CloudServicesQuery event);

}
