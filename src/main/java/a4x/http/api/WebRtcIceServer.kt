@file:OptIn(InternalSerializationApi::class)

package a4x.http.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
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
 * One ICE server entry. Every field is optional and defaults to null, so an empty object decodes
 * to an instance with all four properties null.
 */
@Serializable
class WebRtcIceServer constructor(
  val url: String? = null,
  val username: String? = null,
  val credential: String? = null,
  val ipAddress: String? = null
) {
  /**
   * Renders through the default Json instance, which does not encode defaults, so null fields are
   * left out of the text.
   */
  override fun toString(): String {
    return Json.encodeToString(serializer(), this)
  }


  companion object {

    fun serializer(): KSerializer<WebRtcIceServer> = Serializer

    @JvmStatic
    fun writeSelf(self: WebRtcIceServer, output: CompositeEncoder, serialDesc: SerialDescriptor) {
      // Null equals the default, so a null field is written only when the encoder asks for
      // defaults.
      if (output.shouldEncodeElementDefault(serialDesc, 0x00) || self.url != null) {
        output.encodeNullableSerializableElement<String>(serialDesc, 0x00, String.serializer(), self.url)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x01) || self.username != null) {
        output.encodeNullableSerializableElement<String>(serialDesc, 0x01, String.serializer(), self.username)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x02) || self.credential != null) {
        output.encodeNullableSerializableElement<String>(serialDesc, 0x02, String.serializer(), self.credential)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 0x03) || self.ipAddress != null) {
        output.encodeNullableSerializableElement<String>(serialDesc, 0x03, String.serializer(), self.ipAddress)
      }
    }
  }

  object Serializer : GeneratedSerializer<WebRtcIceServer> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "com.melsatra.sdk.a4x.http.api.A4xWebRtcIceServer",
      this@Serializer,
      0x04
    ).apply {
      addElement("url", true)
      addElement("username", true)
      addElement("credential", true)
      addElement("ipAddress", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
      return arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable
      )
    }

    override fun deserialize(decoder: Decoder): WebRtcIceServer {
      val desc = descriptor
      val composite = decoder.beginStructure(desc)
      val bitMask0: Int
      var local0: String? = null
      var local1: String? = null
      var local2: String? = null
      var local3: String? = null
      // In sequential mode the format delivers every element in index order, so all four are read
      // and the mask is set to 0x0F directly.
      if (composite.decodeSequentially()) {
        bitMask0 = 0x0F
        local0 = composite.decodeNullableSerializableElement<String>(desc, 0x00, String.serializer(), null)
        local1 = composite.decodeNullableSerializableElement<String>(desc, 0x01, String.serializer(), null)
        local2 = composite.decodeNullableSerializableElement<String>(desc, 0x02, String.serializer(), null)
        local3 = composite.decodeNullableSerializableElement<String>(desc, 0x03, String.serializer(), null)
      } else {
        var index: Int
        var decoding = true
        var mask0 = 0
        while (decoding) {
          // Keys may arrive in any order. Each index sets bit 1 shl index, so url plus ipAddress
          // gives 0x01 or 0x08 = 0x09.
          index = composite.decodeElementIndex(desc)
          // Any index other than DECODE_DONE or 0 to 3 is rejected with UnknownFieldException.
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
            else -> throw UnknownFieldException(index)
          }
        }
        bitMask0 = mask0
      }
      composite.endStructure(desc)
      // Arguments are positional, so local0 to local3 must match constructor order.
      return WebRtcIceServer(local0, local1, local2, local3)
    }

    override fun serialize(encoder: Encoder, value: WebRtcIceServer) {
      val desc = descriptor
      val composite = encoder.beginStructure(desc)
      WebRtcIceServer.writeSelf(value, composite, desc)
      composite.endStructure(desc)
    }

  }

}
