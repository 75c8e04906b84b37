/*
 * Moves numbered chunks through a sliding window whose indices wrap modulo 255. On receive,
 * acceptChunk puts each chunk in a five-slot window, returns the filled slots and slides the
 * window past them. On send, sendPayload frames a payload with its length and a CRC-16, cuts it
 * into equal chunks that each carry an index and a CRC-8, queues them under the lock and restarts
 * the sending task. Send and receive counters live in the shared holder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public final class SlidingWindowTransporter {
    public final SwitchableHolder holder;
    public final Dispatcher dispatcher = ThreadDispatchers.newThreadPool(10, "ReliableDataSenderThread");
    public final int windowSize;
    public final int chunkLimit;
    /**
     * sendPayload adds to outgoing only while holding this lock.
     */
    public final ReentrantLock lock;
    public CommunityClient client;
    /**
     * Receive window of WindowSlot entries in index order, each holding at most one chunk until
     * acceptChunk removes it.
     */
    public final ArrayList slots;
    /**
     * Handle of the most recently launched sending task, cancelled before a new one starts.
     */
    public TaskHandle activeJob;
    public final ArrayList outgoing = new ArrayList();
    public final ArrayList pending;

    public SlidingWindowTransporter(SwitchableHolder holder, int windowSize, int chunkLimit) {
        this.holder = holder;
        this.windowSize = windowSize;
        this.chunkLimit = chunkLimit;
        this.lock = new ReentrantLock();
        ArrayList slots = new ArrayList();
        // The receive window starts as five empty slots with indices 0 to 4.
        for (int index = 0; index < 5; index++) {
            slots.add(new WindowSlot(index));
        }

        this.slots = slots;
        this.pending = new ArrayList();
    }

    /**
     * Returns the chunks found in filled slots, in window order, or null when the chunk falls
     * outside the window.
     */
    public final ArrayList acceptChunk(DataChunk chunk2) {
        ArrayList readyChunks = new ArrayList();
        ArrayList slots = this.slots;

        WindowSlot targetSlot;
        Iterator iterator = slots.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                targetSlot = null;
                break;
            }

            WindowSlot windowSlot = (WindowSlot) iterator.next();
            if (windowSlot.index == chunk2.index) {
                targetSlot = windowSlot;
                break;
            }
        }

        if (targetSlot == null) {
            // The window is only moved to the remote index while no slot holds a chunk
            boolean allEmpty = true;
            iterator = slots.iterator();
            while (iterator.hasNext()) {
                WindowSlot it = (WindowSlot) iterator.next();
                if (it.chunk != null) {
                    allEmpty = false;
                    break;
                }
            }

            if (allEmpty) {
                // Receive state is cleared before the window restarts at the chunk's index: for
                // index 100 the slots become 100 to 104, and for 253 they become 253, 254, 0, 1,
                // 2.
                this.holder.receiveState = null;

                slots.clear();
                for (int index = 0; index < 5; index++) {
                    slots.add(new WindowSlot((chunk2.index + index) % 255));
                }

                LogHelper.log(2,
                        "Realign receive window to remote chunkIndex=" + chunk2.index,
                        "SlidingWindowDataTransporter");

                Iterator slotIterator = slots.iterator();

                // The first realigned slot matches whenever the chunk index is below 255.
                while (true) {
                    if (slotIterator.hasNext()) {
                        WindowSlot items = (WindowSlot) slotIterator.next();
                        if (items.index != chunk2.index) {
                            continue;
                        }

                        targetSlot = items;
                        break;
                    }

                    targetSlot = null;
                    break;
                }
            }
        }

        if (targetSlot == null) {
            ArrayList items = new ArrayList(CollectionHelpers.sizeOrDefault(slots, 10));
            iterator = slots.iterator();

            while (iterator.hasNext()) {
                WindowSlot windowSlot = (WindowSlot) iterator.next();
                items.add(windowSlot.index);
            }

            LogHelper.log(2,
                    "Drop chunk outside current receive window. chunkIndex=" + chunk2.index + ", window=" + items,
                    "SlidingWindowDataTransporter");

            return null;
        }

        targetSlot.chunk = chunk2;
        // The last index is read before filled slots are removed, so new slots continue after the
        // old end of the window even when the last slot itself is removed.
        int lastIndex = ((WindowSlot) ListHelpers.last(slots)).index;
        Iterator slotIterator = slots.iterator();

        // Every slot holding a chunk, wherever it sits, leaves the window and gives up its chunk.
        while (slotIterator.hasNext()) {
            WindowSlot items = (WindowSlot) slotIterator.next();
            DataChunk items_chunk = items.chunk;
            if (items_chunk != null) {
                readyChunks.add(items_chunk);
                slotIterator.remove();
            }
        }

        int size = readyChunks.size();
        // Each slot that returned a chunk was removed above; one index is appended after the last
        // slot for each. For example, window 3 to 7 with chunks in 3 and 4 becomes 5 to 9, and a
        // last index of 254 continues with 0.
        if (size > 0) {

            ArrayList items = new ArrayList(size);
            for (int index = 0; index < size; index++) {
                items.add(new WindowSlot((lastIndex + index + 1) % 255));
            }

            slots.addAll(items);
        }

        // An empty result is reported as null, not as an empty list.
        if (readyChunks.isEmpty()) {
            return null;
        }

        return readyChunks;
    }

    /**
     * Frames the payload, splits it into chunks of maxPacketSize minus 3 data bytes, and queues
     * them for the sending task.
     */
    public final void sendPayload(int maxPacketSize, byte[] payload) {
        int length = payload.length;
        // Only the low 16 bits of the length are kept, little endian; a 300-byte payload gives 44
        // then 1.
        byte lengthLow = (byte) (length & 255);
        byte lengthHigh = (byte) (length >>> 8 & 255);
        byte[] lengthBytes = new byte[2];
        byte crc8 = 0;
        lengthBytes[0] = lengthLow;
        lengthBytes[1] = lengthHigh;
        byte[] checkedBytes = ArrayHelpers.plus(lengthBytes, payload);

        // CRC-16 (polynomial 0xA001) over the length prefix and the payload
        int crc16 = 0;
        for (byte value : checkedBytes) {
            crc16 ^= value & 255;

            for (int bit = 0; bit < 8; ++bit) {
                int lowBit = crc16 & 1;
                crc16 >>= 1;
                if (lowBit != 0) {
                    crc16 ^= 40961;
                }
            }
        }

        ArrayList payloadBytes = ArrayHelpers.toList(payload);
        // Each packet leaves 3 bytes for its header; with maxPacketSize 20, a 30-byte payload
        // makes a 34-byte frame cut into two 17-byte packets.
        int packetDataSize = maxPacketSize - 3;
        int position = 4;
        // Frame layout: CRC-16 and length, both little endian, followed by the payload
        byte[] frame = Arrays.copyOf(
                new byte[]{(byte) (crc16 & 255), (byte) ((65535 & crc16) >>> 8 & 255), lengthLow, lengthHigh},
                payloadBytes.size() + 4);
        Iterator byteIterator = payloadBytes.iterator();
        while (byteIterator.hasNext()) {
            frame[position] = ((Number) byteIterator.next()).byteValue();
            position++;
        }

        ArrayList packets = new ArrayList();
        int end;
        // The last slice is cut at the frame end, so a 24-byte frame with 17-byte packets yields
        // 17 and 7 bytes.
        for (int start = 0; start < frame.length; start = end) {
            end = start + packetDataSize;
            packets.add(ArrayHelpers.slice(frame, RangeHelpers.until(start, Math.min(end, frame.length))));
        }

        ArrayList chunks = new ArrayList(CollectionHelpers.sizeOrDefault(packets, 10));
        for (byte[] data : (ArrayList<byte[]>) packets) {
            // A short final packet is replaced by a zero-filled buffer of packetDataSize bytes, so
            // every chunk carries the same data length.
            if (data.length < packetDataSize) {
                byte[] padded = new byte[packetDataSize];
                ArrayHelpers.copyInto(data, 0, 0, padded, 0, 14);
                data = padded;
            }

            SwitchableHolder holder = this.holder;
            // Each chunk takes the holder's next send index, which then advances modulo 255, so
            // 254 is followed by 0.
            int chunkIndex = holder.nextSendIndex;

            // CRC-8 (polynomial 0x07) over the packet header and the packet data
            for (byte value : ArrayHelpers.plus(new byte[]{-10, (byte) chunkIndex, 0}, data)) {
                for (int bit = 0; bit < 8; ++bit) {
                    int highBit = (value & 255 ^ crc8) & 128;
                    crc8 <<= 1;
                    if (highBit != 0) {
                        crc8 ^= 7;
                    }
                    value <<= 1;
                }
            }

            DataChunk chunk = new DataChunk(chunkIndex, crc8, data);
            holder.nextSendIndex = (holder.nextSendIndex + 1) % 255;
            chunks.add(chunk);
            // crc8 is declared outside the loop, so resetting it here keeps each chunk's checksum
            // independent of the one before.
            crc8 = 0;
        }

        ReentrantLock lock = this.lock;
        // The lock is held only for the queue update, after all chunks are built, so the whole
        // batch is appended in one step.
        lock.lock();

        try {
            for (DataChunk chunk : (ArrayList<DataChunk>) chunks) {
                this.outgoing.add(new OutgoingPacket(chunk));
            }
        } finally {
            lock.unlock();
        }

        // Restart the sending task
        CancellableTask job = this.activeJob;
        // Cancelling the running task first leaves only the new task tracked in activeJob.
        if (job != null) {
            job.cancel(null);
        }

        SuspendTaskContinuation task = new SuspendTaskContinuation(this, null, 17);
        this.activeJob = CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE,
                dispatcher,
                null,
                task,
                2
        );
    }
}
