/*
 * Event callback that acts only when the event is its agent's current event. It then posts a
 * TimestampTask carrying timeMillis to the handler of the capture's audio encoder. A stale event,
 * a missing capture or a null handler leads to no action.
 */
package unnamed;

import android.os.Handler;

public final class PostingCallback implements EventCallback {
    public final long timeMillis;

    public PostingCallback(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    public void invoke(Object event) {
        AgentEvent e = (AgentEvent) event;
        Agent agent = e.agent;
        if (e == agent.currentEvent) {
            CaptureHolder capture = agent.capture;
            if (capture != null) {
                CaptureImpl impl = (CaptureImpl) capture.target;
                AudioCodec encoder = impl.encoder;
                Handler handler = (Handler) encoder.handler;
                if (handler != null) {
                    long m = this.timeMillis;
                    handler.post(new TimestampTask(encoder, m));
                }
            }
        }
    }
}
