@file:OptIn(InternalSerializationApi::class)

package events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker

/**
 * Response carrying event counts per date. A body without a "data" key decodes to an empty list
 * instead of failing.
 */
@Serializable
data class ListEventCountsResponse(
  val data: List<EventCountByDate> = emptyList()
) {

  // Used by the deserializer: bit 0 of seen1 tells whether "data" was read.
  constructor(
    seen1: Int,
    data: List<EventCountByDate>?,
    serializationConstructorMarker: SerializationConstructorMarker?
  ) : this(if ((seen1 and 1) == 0) emptyList() else data!!)

  companion object {
    fun serializer(): KSerializer<ListEventCountsResponse> = Serializer

    // Writes "data" only when it differs from the default or the format asks for defaults.
    @JvmStatic
    fun writeSelf(self: ListEventCountsResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
      // List equality is structural, so any empty list counts as the default. It is left out
      // unless the format asks for defaults.
      if (output.shouldEncodeElementDefault(serialDesc, 0) || self.data != emptyList<EventCountByDate>()) {
        output.encodeSerializableElement(serialDesc, 0, childSerializers[0].value, self.data)
      }
    }

    // With PUBLICATION the initializer may run more than once under contention, but every caller
    // sees the same published serializer.
    private val childSerializers: Array<Lazy<KSerializer<List<EventCountByDate>>>> = arrayOf(
      lazy(LazyThreadSafetyMode.PUBLICATION) {
        ListSerializer(EventCountByDate.serializer())
      }
    )
  }


  object Serializer : GeneratedSerializer<ListEventCountsResponse> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "com.melsatra.sdk.http.api.events.ListEventCountsResponse",
      this,
      1
    ).apply {
      // true marks "data" as optional, so a missing key is not a decoding error.
      addElement("data", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(childSerializers[0].value)

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

    override fun deserialize(decoder: Decoder): ListEventCountsResponse {
      val beginStructure = decoder.beginStructure(descriptor)
      var bitField: Int
      var inputClassName: Any? = null
      // In sequential mode the only element is always read, so bit 0 is set without checking.
      if (beginStructure.decodeSequentially()) {
        inputClassName = beginStructure.decodeSerializableElement(descriptor, 0, childSerializers[0].value, null)
        bitField = 1
      } else {
        var done = false
        bitField = 0
        while (!done) {
          when (val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)) {
            -1 -> done = true
            0 -> {
              inputClassName = beginStructure.decodeSerializableElement(
                descriptor,
                0,
                childSerializers[0].value,
                inputClassName
              )
              // Bit 0 records that "data" was seen. The secondary constructor uses it to choose
              // between the decoded list and the empty default.
              bitField = bitField or 1
            }
            else -> throw UnknownFieldException(decodeElementIndex)
          }
        }
      }
      @Suppress("UNCHECKED_CAST")
      val inputClassCast = inputClassName as List<EventCountByDate>?
      beginStructure.endStructure(descriptor)
      // For input {} bitField stays 0 and the result holds an empty list. For {"data":[...]}
      // bitField is 1 and the decoded list is kept.
      return ListEventCountsResponse(bitField, inputClassCast, null)
    }

    override fun serialize(encoder: Encoder, value: ListEventCountsResponse) {
      val beginStructure = encoder.beginStructure(descriptor)
      ListEventCountsResponse.writeSelf(value, beginStructure, descriptor)
      beginStructure.endStructure(descriptor)
    }
  }
}
