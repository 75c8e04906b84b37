/*
 * Posts MediaCodec input-buffer queuing, parameter changes and flushes as messages to a
 * CallbackHandler running on its own HandlerThread, so the calling thread only fills in a pooled
 * holder and returns. start must run first, because it starts the thread and creates the handler
 * that every queue and parameter call posts to. An error stored in pendingError is rethrown on the
 * caller's next queue or parameter call. flush discards posted messages, posts message 3 and then
 * blocks on the shared latch until it is opened again. shutdown flushes before quitting the
 * thread.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Bundle;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

public final class AsyncMediaCodecAdapter implements BufferEnqueuer {
    /**
     * Static pool shared by every adapter instance; obtainInfo takes holders from its head while
     * holding the deque's own monitor.
     */
    public static final ArrayDeque<CryptoInfoHolder> POOL = new ArrayDeque<>();
    public static final Object POOL_LOCK = new Object();
    public final MediaCodec codec;
    public CallbackHandler handler;
    /**
     * Closed by flush before it posts message 3; flush then waits on it until opened becomes true
     * again.
     */
    public final BlockingLatch condition;
    /**
     * Holds at most one error for the caller; maybeThrowPendingError clears it and throws it, so
     * each stored error is raised once.
     */
    public final AtomicReference<RuntimeException> pendingError = new AtomicReference<>();
    public boolean started;
    public final HandlerThread thread;

    public AsyncMediaCodecAdapter(MediaCodec mediaCodec, HandlerThread handlerThread) {
        BlockingLatch latch = new BlockingLatch();
        this.codec = mediaCodec;
        this.thread = handlerThread;
        this.condition = latch;
    }

    /**
     * Reuses a pooled holder when one is available and otherwise allocates a new one; the lock
     * keeps two threads from removing the same holder.
     */
    public static CryptoInfoHolder obtainInfo() {
        ArrayDeque<CryptoInfoHolder> arrayDeque = POOL;
        synchronized (arrayDeque) {
            if (!arrayDeque.isEmpty()) {
                return arrayDeque.removeFirst();
            }
            return new CryptoInfoHolder();
        }
    }

    @Override
    public void queueInputBuffer(long timeUs, int index, int offset, int flags) {
        // Checked before anything is queued, so a stored failure reaches the caller instead of a
        // new buffer being posted after it.
        maybeThrowPendingError();
        CryptoInfoHolder holder = obtainInfo();
        holder.index = index;
        holder.offset = offset;
        holder.presentationTimeUs = timeUs;
        holder.flags = flags;
        // handler is assigned only in start, so calling this before start fails with a
        // NullPointerException.
        CallbackHandler callbackHandler = this.handler;
        String deviceInfo = PlatformUtil.DEVICE_INFO;
        callbackHandler.obtainMessage(1, holder).sendToTarget();
    }

    @Override
    public void queueSecureInputBuffer(int index, CryptoData clearCryptoInfo, long timeUs, int flags) {
        maybeThrowPendingError();
        CryptoInfoHolder holder = obtainInfo();
        holder.index = index;
        holder.offset = 0;
        holder.presentationTimeUs = timeUs;
        holder.flags = flags;
        // Every field is copied into the holder's own CryptoInfo, so the holder never shares
        // arrays with the caller's CryptoData.
        MediaCodec.CryptoInfo cryptoInfo = holder.cryptoInfo;
        cryptoInfo.numSubSamples = clearCryptoInfo.numSubSamples;
        int[] clearData = clearCryptoInfo.numBytesOfClearData;
        int[] targetClearData = cryptoInfo.numBytesOfClearData;
        if (clearData != null) {
            // An existing array is reused when it is at least as long as the source; for example,
            // copying 4 entries into an 8-entry array overwrites entries 0 to 3 and leaves 4 to 7
            // as they were.
            if (targetClearData == null || targetClearData.length < clearData.length) {
                targetClearData = Arrays.copyOf(clearData, clearData.length);
            } else {
                System.arraycopy(clearData, 0, targetClearData, 0, clearData.length);
            }
        }
        cryptoInfo.numBytesOfClearData = targetClearData;
        int[] encryptedData = clearCryptoInfo.numBytesOfEncryptedData;
        int[] targetEncryptedData = cryptoInfo.numBytesOfEncryptedData;
        if (encryptedData != null) {
            if (targetEncryptedData == null || targetEncryptedData.length < encryptedData.length) {
                targetEncryptedData = Arrays.copyOf(encryptedData, encryptedData.length);
            } else {
                System.arraycopy(encryptedData, 0, targetEncryptedData, 0, encryptedData.length);
            }
        }
        cryptoInfo.numBytesOfEncryptedData = targetEncryptedData;
        byte[] key = clearCryptoInfo.key;
        byte[] targetKey = cryptoInfo.key;
        if (key != null) {
            if (targetKey == null || targetKey.length < key.length) {
                targetKey = Arrays.copyOf(key, key.length);
            } else {
                System.arraycopy(key, 0, targetKey, 0, key.length);
            }
        }
        // Throws NullPointerException when neither the caller nor the pooled holder has a key
        // array.
        targetKey.getClass();
        cryptoInfo.key = targetKey;
        byte[] iv = clearCryptoInfo.iv;
        byte[] targetIv = cryptoInfo.iv;
        if (iv != null) {
            if (targetIv == null || targetIv.length < iv.length) {
                targetIv = Arrays.copyOf(iv, iv.length);
            } else {
                System.arraycopy(iv, 0, targetIv, 0, iv.length);
            }
        }
        targetIv.getClass();
        cryptoInfo.iv = targetIv;
        cryptoInfo.mode = clearCryptoInfo.mode;
        // The pattern is built with the encrypted block count first and the clear block count
        // second.
        cryptoInfo.setPattern(new MediaCodec.CryptoInfo.Pattern(clearCryptoInfo.encryptedBlocks, clearCryptoInfo.clearBlocks));
        CallbackHandler callbackHandler = this.handler;
        String deviceInfo = PlatformUtil.DEVICE_INFO;
        callbackHandler.obtainMessage(2, holder).sendToTarget();
    }

    @Override
    public void flush() {
        // Does nothing before start, when there is neither a handler nor a running thread.
        if (this.started) {
            try {
                CallbackHandler callbackHandler = this.handler;
                callbackHandler.getClass();
                // Passing null removes every pending message, so buffers and parameters queued
                // before the flush are never handled.
                callbackHandler.removeCallbacksAndMessages(null);
                BlockingLatch latch = this.condition;
                synchronized (latch) {
                    // The latch is closed before message 3 is posted, so an earlier open state
                    // cannot end the wait below too soon.
                    latch.opened = false;
                }
                CallbackHandler flushHandler = this.handler;
                flushHandler.getClass();
                flushHandler.obtainMessage(3).sendToTarget();
                synchronized (latch) {
                    // The loop repeats the check after each wake-up, so the caller only goes on
                    // once opened is actually true.
                    while (!latch.opened) {
                        latch.clock.getClass();
                        latch.wait();
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag before the failure is reported as an illegal state.
                Thread.currentThread().interrupt();
                ExceptionHelper.illegalState(e);
            }
        }
    }

    @Override
    public void maybeThrowPendingError() {
        RuntimeException andSet = this.pendingError.getAndSet(null);
        if (andSet != null) {
            throw andSet;
        }
    }

    @Override
    public void setParameters(Bundle bundle) {
        maybeThrowPendingError();
        CallbackHandler callbackHandler = this.handler;
        String deviceInfo = PlatformUtil.DEVICE_INFO;
        // Message 4 carries the bundle to the handler thread.
        callbackHandler.obtainMessage(4, bundle).sendToTarget();
    }

    @Override
    public void shutdown() {
        if (this.started) {
            // The flush runs while the looper is still alive, because after quit the handler
            // thread could no longer process message 3 and open the latch.
            flush();
            this.thread.quit();
        }
        this.started = false;
    }

    @Override
    public void start() {
        if (this.started) {
            return;
        }
        HandlerThread handlerThread = this.thread;
        // The thread has to be running before its looper can be handed to the new CallbackHandler.
        handlerThread.start();
        this.handler = new CallbackHandler(this, handlerThread.getLooper(), 1);
        this.started = true;
    }
}
