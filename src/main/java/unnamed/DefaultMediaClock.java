/*
 * Supplies playback position and speed from one of two sources: a standalone clock, or the media
 * clock of an enabled renderer. isUsingStandaloneClock selects the source for position and
 * skipping queries. For speed, the renderer clock wins whenever one is set. onRendererEnabled
 * switches to a renderer's clock and copies the standalone clock's current speed onto it, so the
 * two clocks start in agreement.
 */
package unnamed;

public final class DefaultMediaClock implements MediaClock {
    /**
     * Cleared once a renderer clock is attached; while true, position comes from standaloneClock.
     */
    public boolean isUsingStandaloneClock;
    public boolean isPlaybackActive;
    public final Object standaloneClock;
    public Object allocator;
    /**
     * Holds the renderer whose clock was adopted, kept alongside rendererClock.
     */
    public Object rendererClockSource;
    public Object rendererClock;

    public DefaultMediaClock(MediaClockSource standaloneClock) {
        this.isUsingStandaloneClock = true;
        this.isPlaybackActive = false;
        this.standaloneClock = standaloneClock;
    }

    /**
     * The standalone clock is built on the given time source, and the allocator is stored as
     * given.
     */
    public DefaultMediaClock(Allocator allocator, TimeSource clock) {
        this.allocator = allocator;
        this.standaloneClock = new StandaloneClock(clock);
        this.isUsingStandaloneClock = true;
    }

    /**
     * Starts on a standalone clock that reads wall-clock milliseconds, with no renderer clock yet,
     * and an allocator config set to trim on reset with allocation size 32768.
     */
    public DefaultMediaClock() {
        AllocatorConfig allocatorConfig = new AllocatorConfig();
        allocatorConfig.trimOnReset = true;
        allocatorConfig.allocationSize = 32768;
        this.isUsingStandaloneClock = true;
        this.standaloneClock = new StandaloneClock(System::currentTimeMillis);
        this.allocator = allocatorConfig;
    }

    @Override
    public void setPlaybackSpeed(PlaybackSpeed speed) {
        // The renderer clock gets the speed first; the standalone clock then gets whatever speed
        // the renderer clock reports back, so both agree even if the renderer adjusted it.
        if (((MediaClock) this.rendererClock) != null) {
            ((MediaClock) this.rendererClock).setPlaybackSpeed(speed);
            speed = ((MediaClock) this.rendererClock).getPlaybackSpeed();
        }
        ((StandaloneClock) this.standaloneClock).setPlaybackSpeed(speed);
    }

    @Override
    public long getPositionUs() {
        if (this.isUsingStandaloneClock) {
            return ((StandaloneClock) this.standaloneClock).getPositionUs();
        }
        ((MediaClock) this.rendererClock).getClass();
        return ((MediaClock) this.rendererClock).getPositionUs();
    }

    @Override
    public boolean isPlaybackSkipping() {
        if (this.isUsingStandaloneClock) {
            ((StandaloneClock) this.standaloneClock).getClass();
            return false;
        }
        ((MediaClock) this.rendererClock).getClass();
        return ((MediaClock) this.rendererClock).isPlaybackSkipping();
    }

    /**
     * A renderer with no clock, or with the clock already in use, is ignored. A second, different
     * renderer clock raises PlaybackException with codes 2 and 1000, wrapping an
     * IllegalStateException.
     */
    public void onRendererEnabled(Renderer renderer) {
        try {
            MediaClock clock = renderer.getMediaClock();
            if (clock == null || clock == this.rendererClock) {
                return;
            }
            if (this.rendererClock != null) {
                IllegalStateException cause = new IllegalStateException("Multiple renderer media clocks enabled.");
                throw new PlaybackException(2, cause, 1000);
            }
            this.rendererClock = clock;
            this.rendererClockSource = renderer;
            this.isUsingStandaloneClock = false;
            // The new clock starts at the standalone clock's speed, so enabling a renderer does
            // not change playback speed.
            PlaybackSpeed speed = (PlaybackSpeed) ((StandaloneClock) this.standaloneClock).playbackSpeed;
            ((SettablePlaybackClock) clock).setPlaybackSpeed(speed);
        } catch (Throwable th) {
            // Exceptions, checked ones included, leave the method unchanged.
            throw sneakyThrow(th);
        }
    }

    @Override
    public PlaybackSpeed getPlaybackSpeed() {
        MediaClock clock = (MediaClock) this.rendererClock;
        // Reads the renderer clock's speed whenever one is set, even if isUsingStandaloneClock is
        // still true.
        return clock != null ? clock.getPlaybackSpeed() : (PlaybackSpeed) ((StandaloneClock) this.standaloneClock).playbackSpeed;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
