// Stand-in for the cameras' answer to the app's LAN discovery broadcast: a UDP socket on
// 127.0.0.1:36868 (where `lan.broadcast.host` points the search) that answers each search packet
// with the cameras the cloud stand-in lists, each at its own CameraStandIn (its LAN address, port
// and key), so a player finds them on the LAN and connects there.
package standin.camera

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import packet.Packet
import packet.PacketType
import standin.cloud.CloudStandIn

object LanStandIn {
    private var socket: DatagramSocket? = null
    /** The LAN end of each listed camera, by serial number. */
    val cameras = ConcurrentHashMap<String, CameraStandIn>()

    @Synchronized
    fun start() {
        if (socket != null) return
        val s = DatagramSocket(null).apply { reuseAddress = true; bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 36868)) }
        socket = s
        thread(isDaemon = true, name = "lan-standin") {
            val buffer = ByteArray(4096)
            while (!s.isClosed) {
                val query = DatagramPacket(buffer, buffer.size)
                runCatching { s.receive(query) }.onFailure { return@thread }
                val answer = Packet(type = PacketType.CMD.value, data = records().toString().encodeToByteArray()).toBytes()
                runCatching { s.send(DatagramPacket(answer, answer.size, query.socketAddress)) }
            }
        }
    }

    @Synchronized
    fun stop() {
        socket?.close()
        socket = null
    }

    private fun records() = JsonArray(CloudStandIn.listedSerials().map { sn ->
        val camera = cameras.getOrPut(sn) { CameraStandIn(UUID.randomUUID().toString()) }
        buildJsonObject {
            put("serialNumber", sn); put("firmwareVer", "1.0"); put("lanIP", camera.address); put("lanPort", camera.port)
            put("secKey", camera.secKey); put("hasSDCard", JsonPrimitive(false))
            put("commonAbility1", 0); put("commonAbility2", 0); put("viAbility", 0); put("clientVersion", 1)
        }
    })
}
