/*
 * Callbacks a player reports through: initialization, play state, buffering, video size with
 * duration and rotation, completion, and errors.
 */
package ffdv.renderer;

public interface VideoEventListener {
    public void onInitialized();

    public void onPlayingChanged(boolean isPlaying);

    public void onError(String errorCode, String errorMessage, Object errorDetails);

    public void onBufferedPosition(long position);

    public void onVideoSizeChanged(int width, int height, long duration, int rotationCorrection);

    public void onCompleted();

    public void onBuffering();

}
