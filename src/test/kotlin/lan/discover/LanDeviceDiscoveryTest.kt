/*
 * Plays a camera on this machine. A UDP socket on port 36868 receives the discovery broadcast and
 * checks that it is a CMD packet. It then answers first with a truncated packet, then with a JSON
 * list of two devices. Only the complete entry SN2 should be reported, cached and listed; the
 * broken packet and the SN1 entry without its other fields are dropped. Subscriptions for another
 * serial and a cancelled one check that answers reach only matching, live subscribers.
 */
package lan.discover

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import broadcast.BroadcastDiscovery
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import packet.Packet
import packet.PacketType
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LanDeviceDiscoveryTest {
    // A camera on this machine answering the discovery broadcast on its port. The search windows
    // outlast any run, so the test waits on the answer it sends, and each wait ends once it is read.
    private val windowMs = 60_000

    @Test
    fun cameraAnsweringTheBroadcastIsFoundAndCachedWhileBadAndIncompleteAnswersAreDropped() {
        // Created unbound so reuseAddress can be set before bind, letting the socket share the
        // port.
        DatagramSocket(null).use { camera ->
            camera.reuseAddress = true
            // Bounds receive so a missing broadcast fails the test instead of hanging it.
            camera.soTimeout = windowMs
            camera.bind(InetSocketAddress(36868))
            val found = LinkedBlockingQueue<LanDeviceInfo>()
            LanDeviceDiscovery.startDiscovery(clearCache = true, timeout = windowMs.toLong()) { found.add(it) }
            // A search for another serial number, and a cancelled one, hear nothing.
            val unheard = LinkedBlockingQueue<LanDeviceInfo>()
            BroadcastDiscovery.subscribe("SN9", windowMs.toLong()) { d, _ -> unheard.add(d) }
            // Subscribed and cancelled at once: the SN2 answer must not reach this listener.
            BroadcastDiscovery.cancel(BroadcastDiscovery.subscribe("SN2", windowMs.toLong()) { d, _ -> unheard.add(d) })

            val query = DatagramPacket(ByteArray(4096), 4096)
            camera.receive(query)
            // Only the received length is parsed, since the 4096-byte buffer is longer than the
            // packet.
            assertEquals(PacketType.CMD.value, Packet.parse(query.data.copyOf(query.length)).header.pktType)

            fun answer(bytes: ByteArray) = camera.send(DatagramPacket(bytes, bytes.size, query.socketAddress))
            answer(byteArrayOf(0, 0, 0, 99) + ByteArray(12)) // announces 99 payload bytes, has none
            val body = """[{"serialNumber":"SN1"},{"serialNumber":"SN2","firmwareVer":"1.0","lanIP":"127.0.0.1","lanPort":6000,
                |"secKey":"k","hasSDCard":true,"commonAbility1":1,"commonAbility2":2,"viAbility":3,"clientVersion":4}]""".trimMargin()
            answer(Packet(type = PacketType.CMD.value, data = body.encodeToByteArray()).toBytes())

            assertEquals("SN2", found.poll(windowMs.toLong(), TimeUnit.MILLISECONDS)?.serialNumber)
            val end = System.currentTimeMillis() + windowMs
            // Polls the cache instead of assuming it is filled by the time the callback has run.
            while (LanDeviceDiscovery.findBySerialNumber("SN2") == null && System.currentTimeMillis() < end) Thread.sleep(10)
            assertEquals(6000, LanDeviceDiscovery.findBySerialNumber("SN2")?.lanPort)
            // SN1 lacks every field but its serial and is not cached.
            assertNull(LanDeviceDiscovery.findBySerialNumber("SN1"))
            assertEquals(listOf("SN2"), LanDeviceDiscovery.getDevices().map { it.serialNumber })
            assertTrue(unheard.isEmpty())
        }
    }
}
