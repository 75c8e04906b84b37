/*
 * Callback base whose hooks all default to doing nothing, so a subclass overrides only the events
 * it handles.
 */
package unnamed;

public abstract class EventCallbacks {
    public void onError(int status) {
    }

    public void onEventReceived(int cmd, FilePathFactory result) {
    }

    public void onProgress(int progress, int status) {
    }

    public void onDataReceived(int cmd, DataPacket data) {
    }

    public void onStateChanged(int state) {
    }
}
