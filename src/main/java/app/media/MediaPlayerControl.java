/*
 * Playback control contract covering audio attributes, stereo volume, start, pause, stop, seeking,
 * looping, speed and lifecycle calls. The media is supplied through a PlayerListener, and position
 * and duration come back as boxed Integers.
 */
package app.media;

import media.PlayerListener;
import playback.AudioAttributes;

public interface MediaPlayerControl {
    public  void setAudioAttributes(AudioAttributes attributes);

    public  void setVolume(float left,float right);

    public  boolean isPlaying();

    public  void start();

    public  void pause();

    public  void stop();

    public  void seekTo(int position);

    public  Integer getCurrentPosition();

    public  Integer getDuration();

    public  void setLooping(boolean looping);

    public  void setSpeed( float speed);

    public  void prepare();

    public  void reset();

    public  void release();

    public  void setDataSource(PlayerListener listener);
}
