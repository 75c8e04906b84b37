/*
 * Runs one of two steps on an mt0 recorder, chosen by kind and by the ordinal of its g state. Kind
 * 0 starts the source and then queues a kind-1 task with the same enabled value, and other kinds
 * apply that value. In both kinds ordinal 2 raises the released-state error.
 */
package unnamed;

public final class AudioSourceTask implements Runnable {
    public final int kind;
    public final mt0 recorder;
    public final boolean enabled;

    public AudioSourceTask(mt0 recorder, boolean enabled, int kind) {
        this.kind = kind;
        this.recorder = recorder;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int ordinal = this.recorder.g.ordinal();
                // Only ordinal 0 starts: STARTED is passed to d before the kind-1 task is queued
                // and f is called.
                if (ordinal == 0) {
                    mt0 source = this.recorder;
                    source.b.set(null);
                    source.c.set(false);
                    source.d(lt0.STARTED);
                    source.a.execute(new AudioSourceTask(source, this.enabled, 1));
                    source.f();
                    return;
                }
                if (ordinal != 2) {
                    return;
                }
                Errors.invalidState("AudioSource is released");
                return;
            default:
                int stateOrdinal = this.recorder.g.ordinal();
                if (stateOrdinal == 0 || stateOrdinal == 1) {
                    mt0 source = this.recorder;
                    boolean value = this.enabled;
                    // An unchanged value does nothing; a changed one is stored in r, and a() runs
                    // only while g is STARTED.
                    if (source.r != value) {
                        source.r = value;
                        if (source.g == lt0.STARTED) {
                            source.a();
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (stateOrdinal != 2) {
                    return;
                }
                Errors.invalidState("AudioSource is released");
                return;
        }
    }
}
