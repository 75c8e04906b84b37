/*
 * Connects two transporter instances through Link, which passes each side's writes to the other on
 * a single-thread executor and collects every fully received message in one queue. The tests send
 * messages larger than one chunk and check that the reassembled text arrives. They also check that
 * a chunk arriving out of order waits in the sliding window, and that chunks with a changed last
 * byte produce no message at all.
 */
package app.transport

import app.transport.codec.MessageCodec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransportersTest {
    /** Two ends joined back to back; each end's writes arrive at the other, one at a time, as a radio link delivers them. */
    private class Link {
        val received = java.util.concurrent.LinkedBlockingQueue<String>()
        fun listener(write: (ByteArray) -> Unit) = object : MessageListener {
            val line = java.util.concurrent.Executors.newSingleThreadExecutor()
            // The bytes are copied before being queued, so later changes to the array by either
            // side never reach the other; returning true reports the write as accepted.
            override fun write(data: ByteArray): Boolean { val copy = data.copyOf(); line.execute { write(copy) }; return true }
            override fun onReceive(data: ByteArray) { received.add(data.decodeToString()) }
        }
    }

    @Test
    fun reliableTransporterDeliversAMessageSplitIntoAcknowledgedChunks() {
        val a = ReliableDataTransporter(); val b = ReliableDataTransporter()
        val link = Link()
        a.listener = link.listener { b.onChunkReceived(it) }
        b.listener = link.listener { a.onChunkReceived(it) }
        // The comma-joined numbers 1 to 40 make 110 bytes (71 digits and 39 commas), far more than
        // the size 30 passed to send, so several chunks must arrive and be put back together.
        val message = (1..40).joinToString(",")
        a.send(message.encodeToByteArray(), 30)
        assertEquals(message, link.received.poll(5, java.util.concurrent.TimeUnit.SECONDS))
    }

    @Test
    fun slidingWindowTransporterDeliversChunksInWindowOrder() {
        val a = SlidingWindowDataTransporter(MessageCodec(), 50, 1)
        val b = SlidingWindowDataTransporter(MessageCodec(), 50, 1)
        val link = Link()
        a.sender = link.listener { b.onChunkReceived(it) }
        b.sender = link.listener { a.onChunkReceived(it) }
        a.send("hello".encodeToByteArray(), 20)
        assertEquals("hello", link.received.poll(5, java.util.concurrent.TimeUnit.SECONDS))
    }

    // A chunk that overtakes the one before it waits in the window until the missing one arrives.
    @Test
    fun slidingWindowTransporterHoldsAChunkUntilTheOneBeforeItArrives() {
        // The test needs split to give two chunks here; they are then fed to b in reverse order.
        val (first, second) = MessageCodec().split("abcdef".encodeToByteArray(), 6)
        val b = SlidingWindowDataTransporter(MessageCodec(), 50, 1)
        val link = Link()
        // b's own writes are dropped; only the messages it receives are checked.
        b.sender = link.listener { }
        b.onChunkReceived(second.toBytes())
        b.onChunkReceived(first.toBytes())
        assertEquals("abcdef", link.received.poll(5, java.util.concurrent.TimeUnit.SECONDS))
    }

    @Test
    fun damagedChunkIsDropped() {
        val b = ReliableDataTransporter()
        val link = Link()
        b.listener = link.listener { }
        val a = ReliableDataTransporter()
        // One is added to the last byte of every chunk before b sees it, so b must reject each one
        // and the queue stays empty for the whole 500 ms wait.
        a.listener = link.listener { it[it.size - 1] = (it[it.size - 1] + 1).toByte(); b.onChunkReceived(it) }
        a.send("abc".encodeToByteArray(), 30)
        assertEquals(null, link.received.poll(500, java.util.concurrent.TimeUnit.MILLISECONDS))
    }
}
