// Stand-in for the cameras on the phone's LAN as the discovery search finds them: a UDP socket on
// 127.0.0.1:36868 (where `lan.broadcast.host` points the search) that answers each search packet
// (16-byte little-endian header, type 200) with one entry for each camera the cloud stand-in lists,
// each at the LAN media channel of one CameraStandIn under its key. The example host starts one;
// a test starts and closes its own.
package standin.camera

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import kotlin.concurrent.thread
import standin.cloud.CloudStandIn

class LanStandIn(port: Int = 36868) : AutoCloseable {
    private val key = UUID.randomUUID().toString()
    val camera = CameraStandIn(key)
    private val socket = DatagramSocket(InetSocketAddress(InetAddress.getLoopbackAddress(), port))

    init {
        thread(isDaemon = true, name = "lan-standin") {
            val buffer = ByteArray(4096)
            while (!socket.isClosed) {
                val query = DatagramPacket(buffer, buffer.size)
                runCatching { socket.receive(query) }.getOrNull() ?: break
                if (query.length < 16 || ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getShort(14).toInt() != 200) continue
                val entries = CloudStandIn.listedSerials().joinToString(",") {
                    """{"serialNumber":"$it","firmwareVer":"1.0","lanIP":"${camera.address}","lanPort":${camera.port},"secKey":"$key",""" +
                        """"hasSDCard":true,"commonAbility1":0,"commonAbility2":0,"viAbility":0,"clientVersion":1}"""
                }
                val body = "[$entries]".encodeToByteArray()
                val head = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(body.size).putInt(0).putInt(0).putShort(0).putShort(200)
                runCatching { socket.send(DatagramPacket(head.array() + body, body.size + 16, query.socketAddress)) }
            }
        }
    }

    override fun close() {
        socket.close()
        camera.close()
    }
}
