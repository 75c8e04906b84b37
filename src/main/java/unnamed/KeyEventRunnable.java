/*
 * Defers the reporting of a key event: when run, it passes the entry's position, the stored time
 * and the event's own time to the dispatcher.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventRunnable implements Runnable {
    public final int kind;
    public final EventDispatcher dispatcher;
    public final FrameBuffer entry;
    public final long time;
    public final KeyEvent event;

    public KeyEventRunnable(EventDispatcher eventDispatcher, FrameBuffer entry, long time, KeyEvent keyEvent, int kind) {
        this.kind = kind;
        this.dispatcher = eventDispatcher;
        this.entry = entry;
        this.time = time;
        this.event = keyEvent;
    }

    @Override
    public final void run() {
        // Both kinds currently do the same thing, so the kind value does not change behaviour.
        switch (this.kind) {
            case 0: {
                KeyEventRunnable.post(this.dispatcher, this.entry, this.time, this.event);
                break;
            }
            default: {
                KeyEventRunnable.post(this.dispatcher, this.entry, this.time, this.event);
                break;
            }
        }
    }

    private static void post(EventDispatcher eventDispatcher, FrameBuffer entry, long time, KeyEvent keyEvent) {
        Long position = entry.position;
        // The first argument is always false, and the position is passed as a Long that may be
        // null.
        eventDispatcher.dispatch(false, position, time, keyEvent.getEventTime());
    }
}
