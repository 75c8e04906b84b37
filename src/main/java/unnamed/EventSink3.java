package unnamed;

/**
 * Receives status and payload updates.
 */
public interface EventSink3 {
    /**
     * Status and payload updates arrive on separate methods, so an implementation must handle
     * both.
     */
    void onStatus(StatusUpdate status);

    void onPayload(PayloadUpdate payload);
}
