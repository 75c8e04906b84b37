/*
 * Checks PacketSocket against a real loopback peer. In the first test, a background thread accepts
 * one connection, writes one framed packet and reads back one frame by parsing a 16-byte header
 * for its payload size. Meanwhile the test connects, polls readPacket, sends a ChannelIdRequest
 * and compares what the peer captured. The second test reaches the socket's private dispatcher by
 * reflection and waits for its thread pool to empty after disconnect.
 */
package channels

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import packet.Packet
import streaming.ChannelIdRequest
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PacketSocketTest {
    @Test
    fun readsFramedPacketsAndWritesCommands() {
        // Port 0 lets the OS pick a free port, which the socket reads back through localPort.
        val server = ServerSocket(0)
        // Hands the frame read on the peer thread to the test thread, which waits for it with a 5
        // s limit.
        val received = CompletableFuture<Packet>()
        Thread {
            server.accept().use { peer ->
                peer.getOutputStream().write(Packet(301, data = "{\"message\":\"hi\"}".encodeToByteArray()).toBytes())
                val input = peer.getInputStream()
                val head = input.readNBytes(16)
                // The body length comes from the parsed header, so the peer reads exactly one
                // frame and no more.
                val body = input.readNBytes(packet.Header.parse(head).payloadSize)
                // Header and body bytes are joined so Packet.parse sees the whole frame.
                received.complete(Packet.parse(head + body))
            }
        }.start()

        val socket = PacketSocket("127.0.0.1", server.localPort, socketName = "test")
        runBlocking {
            assertTrue(socket.connect())
            val packet = withTimeout(5000) {
                var p: Packet? = null
                // A null from readPacket means no packet yet, so the loop keeps asking until one
                // arrives or the 5 s timeout fires.
                while (p == null) p = socket.readPacket()
                p
            }
            assertEquals(301, packet.header.pktType)
            assertEquals("{\"message\":\"hi\"}", packet.data.decodeToString())
            assertTrue(socket.sendCommand(ChannelIdRequest(7)))
        }
        val sent = received.get(5, TimeUnit.SECONDS)
        // The request for channel 7 must go out as type 275 with the JSON body [7].
        assertEquals(275, sent.header.pktType)
        assertEquals("[7]", sent.data.decodeToString())
        assertTrue(socket.disconnect())
        // A second disconnect on an already closed socket must answer false.
        assertFalse(socket.disconnect())
        server.close()
    }

    // A socket disconnected and let go keeps none of the threads it started once they idle.
    @Test
    fun aDisconnectedSocketsThreadsEnd() {
        // accept is never called, yet connect succeeds because the OS completes the handshake into
        // the listen backlog; use closes the listener even when an assertion fails.
        ServerSocket(0).use { server ->
            val socket = PacketSocket("127.0.0.1", server.localPort, socketName = "test")
            runBlocking { assertTrue(socket.connect()) }
            assertTrue(socket.disconnect())
            // Renaming socketDispatcher or backing it with anything other than a
            // ThreadPoolExecutor breaks this reflection.
            val pool = PacketSocket::class.java.getDeclaredField("socketDispatcher").apply { isAccessible = true }
                .get(socket).let { (it as ExecutorCoroutineDispatcher).executor as ThreadPoolExecutor }
            val end = System.currentTimeMillis() + 5000
            // Polls every 50 ms for up to 5 s. poolSize only falls to 0 if the pool's idle threads
            // are allowed to time out.
            while (pool.poolSize > 0 && System.currentTimeMillis() < end) Thread.sleep(50)
            assertEquals(0, pool.poolSize)
        }
    }
}
