/*
 * Relays audio device hot-plug events from the platform to the listeners held in
 * AudioDeviceRegistry. Both callbacks log the change, recompute whether any audio device remains,
 * and then pass only that boolean, not the device array, to each registered AudioDeviceListener
 * while holding the registry's lock.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

public final class AudioDeviceChangeCallback extends AudioDeviceCallback {
    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        // The second argument is 0 here and 1 in onAudioDevicesRemoved, so the log entry records
        // which direction the change went.
        LogHelper.debug(new AudioDeviceLog(addedDevices, 0));
        super.onAudioDevicesAdded(addedDevices);
        boolean hasAudioDevices = AudioDeviceRegistry.hasAudioDevices();
        ReentrantLock lock = AudioDeviceRegistry.lock;
        // hasAudioDevices was computed before locking, so every listener in this pass sees one
        // value; the finally block releases the lock even if a listener throws.
        lock.lock();
        try {
            Iterator it = AudioDeviceRegistry.listeners.iterator();
            while (it.hasNext()) {
                ((AudioDeviceListener) it.next()).onAudioDevicesChanged(hasAudioDevices);
            }
            Unit unit = Unit.INSTANCE;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        LogHelper.debug(new AudioDeviceLog(removedDevices, 1));
        super.onAudioDevicesRemoved(removedDevices);
        boolean hasAudioDevices = AudioDeviceRegistry.hasAudioDevices();
        ReentrantLock lock = AudioDeviceRegistry.lock;
        lock.lock();
        try {
            Iterator it = AudioDeviceRegistry.listeners.iterator();
            while (it.hasNext()) {
                ((AudioDeviceListener) it.next()).onAudioDevicesChanged(hasAudioDevices);
            }
            Unit unit = Unit.INSTANCE;
        } finally {
            lock.unlock();
        }
    }
}
