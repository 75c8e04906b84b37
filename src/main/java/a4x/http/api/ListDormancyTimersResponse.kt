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
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.Json

/**
 * Only result is required. msg and data have no Kotlin default, but their elements are marked
 * optional, so absent keys decode to null.
 */
@Serializable
class ListDormancyTimersResponse constructor(
  override val result: Int,
  override val msg: String?,
  val data: List<DormancyTimerInfo>?
) : BaseResponse() {
  override fun toString(): String {
    return Json.encodeToString(serializer(), this)
  }


  companion object {

    fun serializer(): KSerializer<ListDormancyTimersResponse> = Serializer

    /**
     * One slot per element, null where a plain serializer is used inline. Slot 2 holds the list
     * serializer, built on first use. PUBLICATION mode may let concurrent first callers each build
     * one, but all see a single published value.
     */
    private val childSerializers: Array<Lazy<KSerializer<*>?>?> = arrayOf(null, null, lazy(mode = LazyThreadSafetyMode.PUBLICATION, initializer = {
      dataSerializer()
    }))

    private fun dataSerializer(): KSerializer<*> {
      return ListSerializer<DormancyTimerInfo>(DormancyTimerInfo.Serializer)
    }

    @JvmStatic
    fun writeSelf(self: ListDormancyTimersResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
      // The BaseResponse part goes through the same encoder and descriptor before this class's own
      // elements.
      BaseResponse.writeSelf(self, output, serialDesc)
      val properties = childSerializers
      // result has no default, so it is always written, including 0.
      output.encodeIntElement(serialDesc, 0x00, self.result)
      if (output.shouldEncodeElementDefault(serialDesc, 0x01) || self.msg != null) {
        output.encodeNullableSerializableElement<String>(serialDesc, 0x01, String.serializer(), self.msg)
      }
      // A null list is written only when the encoder asks for defaults. An empty list is non-null
      // and always written.
      if (output.shouldEncodeElementDefault(serialDesc, 0x02) || self.data != null) {
        // Relies on slot 2 of childSerializers being non-null and built for
        // List<DormancyTimerInfo>.
        output.encodeNullableSerializableElement<List<DormancyTimerInfo>>(serialDesc, 0x02, properties[0x02]!!.value as SerializationStrategy<List<DormancyTimerInfo>>, self.data)
      }
    }
  }

  object Serializer : GeneratedSerializer<ListDormancyTimersResponse> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "com.melsatra.sdk.a4x.http.api.A4xListDormancyTimersResponse",
      this@Serializer,
      0x03
    ).apply {
      // The only element not marked optional.
      addElement("result", false)
      addElement("msg", true)
      addElement("data", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
      val properties = ListDormancyTimersResponse.childSerializers
      return arrayOf(Int.serializer(),
        String.serializer().nullable,
        (properties[0x02]!!.value as KSerializer<List<DormancyTimerInfo>>).nullable
      )
    }

    override fun deserialize(decoder: Decoder): ListDormancyTimersResponse {
      val desc = descriptor
      val composite = decoder.beginStructure(desc)
      val properties = ListDormancyTimersResponse.childSerializers
      val bitMask0: Int
      var local0: Int = 0
      var local1: String? = null
      var local2: List<DormancyTimerInfo>? = null
      // Sequential mode reads all three elements, so the mask is 0x07 and the required check below
      // always passes.
      if (composite.decodeSequentially()) {
        bitMask0 = 0x07
        local0 = composite.decodeIntElement(desc, 0x00)
        local1 = composite.decodeNullableSerializableElement<String>(desc, 0x01, String.serializer(), null)
        local2 = composite.decodeNullableSerializableElement<List<DormancyTimerInfo>>(desc, 0x02, properties[0x02]!!.value as DeserializationStrategy<List<DormancyTimerInfo>>, null)
      } else {
        var index: Int
        var decoding = true
        var mask0 = 0
        while (decoding) {
          // Bits are result 0x01, msg 0x02 and data 0x04. Input with only "msg" ends with mask
          // 0x02.
          index = composite.decodeElementIndex(desc)
          when (index) {
            DECODE_DONE -> decoding = false
            0x00 -> {
              local0 = composite.decodeIntElement(desc, 0x00)
              mask0 = mask0 or 0x01
            }
            0x01 -> {
              local1 = composite.decodeNullableSerializableElement<String>(desc, 0x01, String.serializer(), local1)
              mask0 = mask0 or 0x02
            }
            0x02 -> {
              local2 = composite.decodeNullableSerializableElement<List<DormancyTimerInfo>>(desc, 0x02, properties[0x02]!!.value as DeserializationStrategy<List<DormancyTimerInfo>>, local2)
              mask0 = mask0 or 0x04
            }
            else -> throw UnknownFieldException(index)
          }
        }
        bitMask0 = mask0
      }
      composite.endStructure(desc)
      // "result" is the only required element
      if (0x01 != (bitMask0 and 0x01)) {
        // For mask 0x02, 0x02 and 0x01 is 0, so a missing result throws here and the placeholder 0
        // in local0 is never returned.
        throwMissingFieldException(bitMask0, 0x01, desc)
      }
      return ListDormancyTimersResponse(local0, local1, local2)
    }

    override fun serialize(encoder: Encoder, value: ListDormancyTimersResponse) {
      val desc = descriptor
      val composite = encoder.beginStructure(desc)
      ListDormancyTimersResponse.writeSelf(value, composite, desc)
      composite.endStructure(desc)
    }

  }

}
