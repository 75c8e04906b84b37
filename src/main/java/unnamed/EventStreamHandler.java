/*
 * Connects an event stream's listen and cancel calls to one of two holders picked by kind: kind 0
 * writes the sink into an EventSinkHolder, and any other kind writes it into an EventRelay and
 * then calls onSinkChanged. onListen installs the incoming sink and onCancel resets it to null.
 */
package unnamed;

public final class EventStreamHandler implements hj4 {
    public final int kind;
    public final Object target;

    public EventStreamHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(Object arguments) {
        switch (kind) {
            case 0:
                ((EventSinkHolder) target).eventSink = null;
                break;
            default:
                EventRelay relay = (EventRelay) target;
                relay.sink = null;
                relay.onSinkChanged();
                break;
        }

    }

    @Override
    public final void onListen(Object arguments, fj4 events) {
        switch (kind) {
            case 0:
                ((EventSinkHolder) target).eventSink = (gj4) events;
                break;
            default:
                EventRelay relay = (EventRelay) target;
                // The sink is assigned before onSinkChanged runs, so the relay sees the new value.
                relay.sink = (gj4) events;
                relay.onSinkChanged();
                break;
        }

    }
}
