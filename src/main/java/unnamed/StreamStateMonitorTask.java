package unnamed;

import java.util.TimerTask;

/**
 * Periodic check that compares the owner's frame counter with the value seen on the previous run.
 */
public final class StreamStateMonitorTask extends TimerTask {

  public final StreamStateMonitor owner;
  public final VideoTrackHandle sink;
  public int lastCount;

  public StreamStateMonitorTask(StreamStateMonitor owner, VideoTrackHandle sink) {
    this.owner = owner;
    this.sink = sink;
    // Starts from the current count, so the first run measures only frames that arrive after
    // construction.
    this.lastCount = owner.counter.get();
  }

  @Override
  public final void run() {
    if (owner.stopped) {
      return;
    }

    int currentFrameCount = owner.counter.get();
    // No new frames since the last run means the stream is inactive.
    boolean currentInactive = (lastCount == currentFrameCount);

    if (currentInactive == owner.active) {
      owner.active = !currentInactive;

      FrameQueue frameQueue = sink.queue;
      if (!currentInactive) {
        StreamActivity state;
        // Compare-and-set retry: the state is replaced only if no other thread changed it between
        // get and compareAndSet.
        do {
          state = (StreamActivity) frameQueue.get();
        } while (!frameQueue.compareAndSet(state, state.matchesActive$RecorderInternal()));
      } else {
        StreamActivity state;
        do {
          state = (StreamActivity) frameQueue.get();
        } while (!frameQueue.compareAndSet(state, state.matchesInactive$RecorderInternal()));
      }
    }

    // Reuses currentFrameCount, so frames counted while this run executes are included in the
    // next comparison.
    lastCount = currentFrameCount;
  }
}
