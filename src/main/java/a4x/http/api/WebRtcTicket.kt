@file:OptIn(InternalSerializationApi::class)

package a4x.http.api

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.Json

/**
 * Holds the signal server, ICE server list and timing values of a WebRTC ticket. Every field is
 * optional and defaults to null, so a partial object still decodes.
 */
@Serializable
class WebRtcTicket constructor(
  val traceId: String? = null,
  val groupId: String? = null,
  val role: String? = null,
  val id: String? = null,
  val iceServers: List<WebRtcIceServer>? = null,
  val signalServer: String? = null,
  val signalServerIpAddress: String? = null,
  val sign: String? = null,
  val signalPingInterval: Long? = null,
  val maxAllocationLimit: Int? = null,
  val appStopLiveTimeout: Long? = null,
  val deviceSleepTimeout: Long? = null,
  val time: Long? = null,
  val expirationTime: Long? = null
) {
  /**
   * Uses the default Json instance, so null fields are omitted and the ICE server list appears
   * under the key "iceServer".
   */
  override fun toString(): String {
    return Json.encodeToString(serializer(), this)
  }


  companion object {

    fun serializer(): KSerializer<WebRtcTicket> = Serializer

    /**
     * 14 slots, one per element in descriptor order. Only index 4, the ICE server list, needs a
     * lazily built serializer. The length must stay equal to the element count because every
     * lookup indexes it by element index.
     */
    private val childSerializers: Array<Lazy<KSerializer<*>?>?> = arrayOf(null, null, null, null, lazy(mode = LazyThreadSafetyMode.PUBLICATION, initializer = {
      iceServerListSerializer()
    }), null, null, null, null, null, null, null, null, null)

    /**
     * Each list item goes through WebRtcIceServer.Serializer, so items follow that class's field
     * rules.
     */
    private fun iceServerListSerializer(): KSerializer<*> = ListSerializer<WebRtcIceServer>(WebRtcIceServer.Serializer)

    @JvmStatic
    fun writeSelf(self: WebRtcTicket, output: CompositeEncoder, serialDesc: SerialDescriptor) {
      // Indices 0x00 to 0x0D follow constructor order. Moving a property means changing its index
      // here, in the descriptor, in childSerializers and in deserialize together.
      val properties = childSerializers
      // Null fields are skipped unless the encoder asks for defaults, so default output holds only
      // the fields that are set.
      if (output.shouldEncodeElementDefault(serialDesc, 0x00) || self.traceId != null) {
        output.encodeNullableSerializableElement<String>(serialDesc, 0x00, String.serializer(), self.traceId)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x01) || self.groupId != null) {
        output.encodeNullableSerializableElement<String>(serialDesc, 0x01, String.serializer(), self.groupId)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x02) || self.role != null) {
        output.encodeNullableSerializableElement<String>(serialDesc, 0x02, String.serializer(), self.role)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x03) || self.id != null) {
        output.encodeNullableSerializableElement<String>(serialDesc, 0x03, String.serializer(), self.id)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x04) || self.iceServers != null) {
        // The cast depends on slot 4 holding the list serializer. If iceServers moves, that slot
        // must move with it.
        output.encodeNullableSerializableElement<List<WebRtcIceServer>>(serialDesc, 0x04, properties[0x04]!!.value as SerializationStrategy<List<WebRtcIceServer>>, self.iceServers)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x05) || self.signalServer != null) {
        output.encodeNullableSerializableElement<String>(serialDesc, 0x05, String.serializer(), self.signalServer)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x06) || self.signalServerIpAddress != null) {
        output.encodeNullableSerializableElement<String>(serialDesc, 0x06, String.serializer(), self.signalServerIpAddress)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x07) || self.sign != null) {
        output.encodeNullableSerializableElement<String>(serialDesc, 0x07, String.serializer(), self.sign)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x08) || self.signalPingInterval != null) {
        output.encodeNullableSerializableElement<Long>(serialDesc, 0x08, Long.serializer(), self.signalPingInterval)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x09) || self.maxAllocationLimit != null) {
        output.encodeNullableSerializableElement<Int>(serialDesc, 0x09, Int.serializer(), self.maxAllocationLimit)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x0A) || self.appStopLiveTimeout != null) {
        output.encodeNullableSerializableElement<Long>(serialDesc, 0x0A, Long.serializer(), self.appStopLiveTimeout)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x0B) || self.deviceSleepTimeout != null) {
        output.encodeNullableSerializableElement<Long>(serialDesc, 0x0B, Long.serializer(), self.deviceSleepTimeout)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x0C) || self.time != null) {
        output.encodeNullableSerializableElement<Long>(serialDesc, 0x0C, Long.serializer(), self.time)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x0D) || self.expirationTime != null) {
        output.encodeNullableSerializableElement<Long>(serialDesc, 0x0D, Long.serializer(), self.expirationTime)
      }
    }
  }

  object Serializer : GeneratedSerializer<WebRtcTicket> {

    /**
     * 0x0E is 14, the number of addElement calls below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "com.melsatra.sdk.a4x.http.api.A4xWebRtcTicket",
      this@Serializer,
      0x0E
    ).apply {
      addElement("traceId", true)
      addElement("groupId", true)
      addElement("role", true)
      addElement("id", true)
      // The serial name is the singular "iceServer", not the property name "iceServers". Input
      // must use the singular key for this element to be read; written output uses it too.
      addElement("iceServer", true)
      addElement("signalServer", true)
      addElement("signalServerIpAddress", true)
      addElement("sign", true)
      addElement("signalPingInterval", true)
      addElement("maxAllocationLimit", true)
      addElement("appStopLiveTimeout", true)
      addElement("deviceSleepTimeout", true)
      addElement("time", true)
      addElement("expirationTime", true)
    }

    /**
     * Entry i is the serializer for element i. The list entry is made nullable like the others to
     * match its List? property.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
      val properties = WebRtcTicket.childSerializers
      return arrayOf(String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        (properties[0x04]!!.value as KSerializer<List<WebRtcIceServer>>).nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        Long.serializer().nullable,
        Int.serializer().nullable,
        Long.serializer().nullable,
        Long.serializer().nullable,
        Long.serializer().nullable,
        Long.serializer().nullable
      )
    }

    override fun deserialize(decoder: Decoder): WebRtcTicket {
      val desc = descriptor
      val composite = decoder.beginStructure(desc)
      val properties = WebRtcTicket.childSerializers
      val bitMask0: Int
      var local0: String? = null
      var local1: String? = null
      var local2: String? = null
      var local3: String? = null
      var local4: List<WebRtcIceServer>? = null
      var local5: String? = null
      var local6: String? = null
      var local7: String? = null
      var local8: Long? = null
      var local9: Int? = null
      var local10: Long? = null
      var local11: Long? = null
      var local12: Long? = null
      var local13: Long? = null
      // Sequential mode delivers all 14 elements in order, so the mask is 0x3FFF, that is (1 shl
      // 14) - 1, with every bit set.
      if (composite.decodeSequentially()) {
        bitMask0 = 0x3FFF
        local0 = composite.decodeNullableSerializableElement<String>(desc, 0x00, String.serializer(), null)
        local1 = composite.decodeNullableSerializableElement<String>(desc, 0x01, String.serializer(), null)
        local2 = composite.decodeNullableSerializableElement<String>(desc, 0x02, String.serializer(), null)
        local3 = composite.decodeNullableSerializableElement<String>(desc, 0x03, String.serializer(), null)
        local4 = composite.decodeNullableSerializableElement<List<WebRtcIceServer>>(desc, 0x04, properties[0x04]!!.value as DeserializationStrategy<List<WebRtcIceServer>>, null)
        local5 = composite.decodeNullableSerializableElement<String>(desc, 0x05, String.serializer(), null)
        local6 = composite.decodeNullableSerializableElement<String>(desc, 0x06, String.serializer(), null)
        local7 = composite.decodeNullableSerializableElement<String>(desc, 0x07, String.serializer(), null)
        local8 = composite.decodeNullableSerializableElement<Long>(desc, 0x08, Long.serializer(), null)
        local9 = composite.decodeNullableSerializableElement<Int>(desc, 0x09, Int.serializer(), null)
        local10 = composite.decodeNullableSerializableElement<Long>(desc, 0x0A, Long.serializer(), null)
        local11 = composite.decodeNullableSerializableElement<Long>(desc, 0x0B, Long.serializer(), null)
        local12 = composite.decodeNullableSerializableElement<Long>(desc, 0x0C, Long.serializer(), null)
        local13 = composite.decodeNullableSerializableElement<Long>(desc, 0x0D, Long.serializer(), null)
      } else {
        var index: Int
        var decoding = true
        var mask0 = 0
        while (decoding) {
          // Each element sets bit 1 shl index. Index 0x0A (appStopLiveTimeout) sets 0x400 and 0x0D
          // (expirationTime) sets 0x2000. A ticket with only traceId and signalServer ends with
          // mask 0x01 or 0x20 = 0x21.
          index = composite.decodeElementIndex(desc)
          // Any index other than DECODE_DONE or 0x00 to 0x0D is rejected with
          // UnknownFieldException.
          when (index) {
            DECODE_DONE -> decoding = false
            0x00 -> {
              local0 = composite.decodeNullableSerializableElement<String>(desc, 0x00, String.serializer(), local0)
              mask0 = mask0 or 0x01
            }
            0x01 -> {
              local1 = composite.decodeNullableSerializableElement<String>(desc, 0x01, String.serializer(), local1)
              mask0 = mask0 or 0x02
            }
            0x02 -> {
              local2 = composite.decodeNullableSerializableElement<String>(desc, 0x02, String.serializer(), local2)
              mask0 = mask0 or 0x04
            }
            0x03 -> {
              local3 = composite.decodeNullableSerializableElement<String>(desc, 0x03, String.serializer(), local3)
              mask0 = mask0 or 0x08
            }
            0x04 -> {
              local4 = composite.decodeNullableSerializableElement<List<WebRtcIceServer>>(desc, 0x04, properties[0x04]!!.value as DeserializationStrategy<List<WebRtcIceServer>>, local4)
              mask0 = mask0 or 0x10
            }
            0x05 -> {
              local5 = composite.decodeNullableSerializableElement<String>(desc, 0x05, String.serializer(), local5)
              mask0 = mask0 or 0x20
            }
            0x06 -> {
              local6 = composite.decodeNullableSerializableElement<String>(desc, 0x06, String.serializer(), local6)
              mask0 = mask0 or 0x40
            }
            0x07 -> {
              local7 = composite.decodeNullableSerializableElement<String>(desc, 0x07, String.serializer(), local7)
              mask0 = mask0 or 0x80
            }
            0x08 -> {
              local8 = composite.decodeNullableSerializableElement<Long>(desc, 0x08, Long.serializer(), local8)
              mask0 = mask0 or 0x100
            }
            0x09 -> {
              local9 = composite.decodeNullableSerializableElement<Int>(desc, 0x09, Int.serializer(), local9)
              mask0 = mask0 or 0x200
            }
            0x0A -> {
              local10 = composite.decodeNullableSerializableElement<Long>(desc, 0x0A, Long.serializer(), local10)
              mask0 = mask0 or 0x400
            }
            0x0B -> {
              local11 = composite.decodeNullableSerializableElement<Long>(desc, 0x0B, Long.serializer(), local11)
              mask0 = mask0 or 0x800
            }
            0x0C -> {
              local12 = composite.decodeNullableSerializableElement<Long>(desc, 0x0C, Long.serializer(), local12)
              mask0 = mask0 or 0x1000
            }
            0x0D -> {
              local13 = composite.decodeNullableSerializableElement<Long>(desc, 0x0D, Long.serializer(), local13)
              mask0 = mask0 or 0x2000
            }
            else -> throw UnknownFieldException(index)
          }
        }
        // No element is required, so there is no missing-field check here. Absent elements keep
        // their null initial values.
        bitMask0 = mask0
      }
      composite.endStructure(desc)
      // Arguments are positional, so local0 to local13 must stay in constructor order. Swapping
      // two Long fields, for example, would still compile.
      return WebRtcTicket(local0, local1, local2, local3, local4, local5, local6, local7, local8, local9, local10, local11, local12, local13)
    }

    override fun serialize(encoder: Encoder, value: WebRtcTicket) {
      val desc = descriptor
      val composite = encoder.beginStructure(desc)
      WebRtcTicket.writeSelf(value, composite, desc)
      composite.endStructure(desc)
    }

  }

}
