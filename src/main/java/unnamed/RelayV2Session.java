/*
 * Holds the mutable state of one relay session: an id, text holders for protocol, status, state
 * and addresses, many counters in TimestampHolder and RetryLimiter boxes, a connected flag, a
 * lock, an event log, and maps of pending requests and callbacks. The constructor gives every
 * holder its starting value. setConnected(false) clears the per-connection traffic and error
 * counters, so the next connection starts them from zero.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class RelayV2Session {
    public static final Set RETRYABLE_ERROR_CODES = ArrayUtils.asSet(new Integer[]{30, 31, 32});
    public final GateLimiter connected;
    public final DequeList eventLog;
    public final CacheHolder localAddress;
    public final KeyProvider idGenerator;
    public final RetryLimiter mode;
    public final TimestampHolder pingCount;
    public final RetryLimiter closeReason;
    public final LinkedHashMap pendingRequests;
    public final TimestampHolder errorBytes;
    public final RetryLimiter errorCount;
    public final TimestampHolder bytesReceived;
    public final TimestampHolder packetsSent;
    public final TimestampHolder lastPingTime;
    public final LinkedHashMap callbacks;
    public final TimestampHolder bytesSent;
    public final TimestampHolder lastActivity;
    public final RetryLimiter sequence;
    public final String sessionId;
    public final CacheHolder protocolName;
    public final TimestampHolder droppedCount;
    public final TimestampHolder upBytes;
    public final TimestampHolder rttMs;
    public final CacheHolder statusMessage;
    public final TimestampHolder packetsReceived;
    public final TimestampHolder retransmitCount;
    public final TimestampHolder timeoutCount;
    public final TimestampHolder lastSeqNo;
    public final TimestampHolder downBytes;
    public final TimestampHolder upPackets;
    public final CacheHolder remoteAddress;
    public final TimestampHolder downPackets;
    public final CacheHolder state;
    public long pendingAckId;
    public final ReentrantLock stateLock;
    public int retryCount;
    public long lastRecvTime;
    public long lastSendTime;

    public RelayV2Session(String accessKey, int userId) {
        this.idGenerator = new HttpClientHolder2(15);
        accessKey.getClass();
        // A null accessKey throws a NullPointerException on the line above; for example, the key
        // "abc" and user 7 give "abc_7_" followed by the generator's value.
        this.sessionId = accessKey + "_" + userId + "_" + ((HttpClientHolder2) this.idGenerator).invoke();
        this.protocolName = new CacheHolder("relayV2");
        this.statusMessage = new CacheHolder("");
        this.state = new CacheHolder("Idle");
        this.bytesSent = new TimestampHolder(0L);
        this.errorCount = new RetryLimiter(0);
        this.sequence = new RetryLimiter(0);
        this.bytesReceived = new TimestampHolder(0L);
        this.packetsSent = new TimestampHolder(0L);
        this.packetsReceived = new TimestampHolder(0L);
        this.lastPingTime = new TimestampHolder(0L);
        this.pingCount = new TimestampHolder(0L);
        this.rttMs = new TimestampHolder(0L);
        // lastSeqNo, and closeReason below, start at -1, while the other counters start at 0.
        this.lastSeqNo = new TimestampHolder(-1L);
        this.droppedCount = new TimestampHolder(0L);
        this.connected = new GateLimiter(false);
        this.closeReason = new RetryLimiter(-1);
        this.upBytes = new TimestampHolder(0L);
        this.downBytes = new TimestampHolder(0L);
        this.upPackets = new TimestampHolder(0L);
        this.downPackets = new TimestampHolder(0L);
        this.retransmitCount = new TimestampHolder(0L);
        this.timeoutCount = new TimestampHolder(0L);
        this.errorBytes = new TimestampHolder(0L);
        this.lastActivity = new TimestampHolder(0L);
        this.mode = new RetryLimiter(0);
        this.remoteAddress = new CacheHolder(null);
        this.localAddress = new CacheHolder(null);
        this.stateLock = new ReentrantLock();
        this.pendingRequests = new LinkedHashMap();
        this.eventLog = new DequeList();
        this.pendingAckId = -1L;
        this.callbacks = new LinkedHashMap();
    }

    public final void setConnected(boolean connected) {
        // The flag is updated before any reset, and setting it to true leaves every counter
        // unchanged.
        this.connected.set(connected);
        if (!connected) {
            // Disconnecting zeroes the up and down byte and packet counts, the retransmit, timeout
            // and error counters, and the error-byte count, and returns closeReason to -1.
            // bytesSent, bytesReceived, packetsSent, packetsReceived, sequence and the ping fields
            // are kept.
            this.upBytes.set(0L);
            this.downBytes.set(0L);
            this.upPackets.set(0L);
            this.downPackets.set(0L);
            this.retransmitCount.set(0L);
            this.timeoutCount.set(0L);
            this.errorBytes.set(0L);
            this.errorCount.set(0);
            this.closeReason.set(-1);
        }
    }
}
