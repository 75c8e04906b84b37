/*
 * Owns one player bound to a Flutter surface texture and forwards simple playback controls to it.
 * create supplies a PlayerFactory lambda that builds the player with CustomRenderersFactory and
 * the asset's media source factory. createPlayer hands the player the media item, a new Surface
 * over the texture, and an ExoPlayerEventListener wrapping eventListener. It also sizes the
 * texture buffer when both dimensions are set and applies the audio attributes. release then frees
 * the player, the Surface and the texture entry, in that order.
 */
package ffdv.renderer;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

public final class VideoPlayerHolder {
    public final PlayerFactory playerFactory;
    public final VideoEventListener eventListener;
    public final TextureRegistry.SurfaceTextureEntry textureEntry;
    public final W0.u_2 mediaSource;
    public final CreationOptions options;
    public d1.w player;
    private Surface surface;

    public VideoPlayerHolder(
            PlayerFactory playerFactory,
            VideoEventListener eventListener,
            TextureRegistry.SurfaceTextureEntry textureEntry,
            W0.u_2 mediaSource,
            CreationOptions options
    ) {
        this.playerFactory = playerFactory;
        this.eventListener = eventListener;
        this.textureEntry = textureEntry;
        this.mediaSource = mediaSource;
        this.options = options;

        // This must come after every field assignment above, because createPlayer reads
        // playerFactory, mediaSource, options and textureEntry.
        this.player = this.createPlayer();
    }

    public static VideoPlayerHolder create(
            Context context,
            VideoEventListener eventListener,
            TextureRegistry.SurfaceTextureEntry textureEntry,
            VideoAsset mediaSourceDescription,
            CreationOptions options
    ) {
        // The player is built only when createPlayer calls get on this lambda, which happens
        // inside the constructor.
        return new VideoPlayerHolder(
                () -> new d1.w.b_2(context)
                        .i(new CustomRenderersFactory(context, options, textureEntry))
                        .h(mediaSourceDescription.getMediaSourceFactory(context))
                        .g(),
                eventListener,
                textureEntry,
                mediaSourceDescription.getMediaItem(),
                options
        );
    }

    /**
     * The second argument is the inverse of mixWithOthers, so mixWithOthers true passes false.
     */
    public static void setAudioAttributes(d1.w exoPlayer, boolean mixWithOthers) {
        exoPlayer.w(
                new W0.b_2.e_2()
                        .b(3)
                        .a(),
                !mixWithOthers
        );
    }

    public final d1.w createPlayer() {
        // Create Player
        d1.w player = this.playerFactory.get();

        // Set media source
        player.C(this.mediaSource);

        // Configure Player
        player.d();

        // Set initial resolution
        Log.i("VideoPlayer", "Setting default buffer size to " + this.options.width + "x" + this.options.height);
        // If either dimension is null, the texture keeps its current default buffer size.
        if (this.options.width != null && this.options.height != null) {
            textureEntry.surfaceTexture().setDefaultBufferSize(this.options.width.intValue(), this.options.height.intValue());
        }

        // Remove old surface
        try {
            // A failure here is only logged, so Surface setup below still runs.
            player.A();
        } catch (Exception e) {
            Log.i("VideoPlayer", "Error clearing video surface: " + e.getMessage());
        }

        // set surface
        surface = new Surface(textureEntry.surfaceTexture());
        // The Surface is kept in a field so release can free it.
        player.g(surface);


        // Set up event listener
        player.K(new ExoPlayerEventListener(player, this.eventListener, false));

        // Set audio attributes
        setAudioAttributes(player, this.options.mixWithOthers);

        return player;
    }

    /**
     * Frees the player before the Surface and the texture entry that the Surface was created on.
     */
    public void release() {
        player.release();
        surface.release();
        textureEntry.release();
    }

    public long getPosition() {
        return player.f();
    }

    public void pause() {
        player.pause();
    }

    public void play() {
        player.play();
    }

    public void seekTo(int position) {
        player.z(position);
    }

    public void sendBufferedPosition() {
        eventListener.onBufferedPosition(player.D());
    }

    public void setLooping(boolean isLooping) {
        // 2 repeats all, 0 turns repeating off
        int mode = isLooping ? 2 : 0;
        player.H(mode);
    }

    public void setPlaybackSpeed(double speed) {
        // speed is narrowed from double to float and is not range-checked here.
        W0.C_2 mPlaybackParameters = new W0.C_2((float)speed);
        player.c(mPlaybackParameters);
    }

    public void setVolume(double volume) {
        // Clamps before narrowing: 1.5 becomes 1.0 and -0.2 becomes 0.0. NaN passes through min
        // and max unchanged.
        float bracketedValue = (float) Math.max(0.0, Math.min(1.0, volume));
        this.player.e(bracketedValue);
    }

    /**
     * createPlayer calls get once per invocation to obtain a player.
     */
    public interface PlayerFactory {
        d1.w get();
    }
}
