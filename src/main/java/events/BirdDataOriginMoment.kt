@file:OptIn(InternalSerializationApi::class)

package events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker

/**
 * Every property has a default, so any subset of keys decodes. An absent key takes the default
 * chosen by the seen-bit constructor.
 */
@Serializable
class BirdDataOriginMoment(
  val username: String? = null,
  val serialNumber: String? = null,
  val region: String? = null,
  override val description: String? = null,
  override val alertTime: Long = 0L,
  override val pic: String? = null,
  override val alarmId: String? = null,
  override val type: Int = 0,
  override val labelMask: Int = 0,
  override val collected: Boolean? = null,

  override val pictureList: String? = null,
  override val videoMode: String? = null,
  override val status: Int? = null,
  override val isReady: Boolean = true,
  override val collectList: List<String>? = null,
) : AbsListEventByDateResponseEvent() {

  // Used by the deserializer: each bit of seen1 tells whether the property with that index was read.
  constructor(
    seen1: Int,
    username: String?,
    serialNumber: String?,
    region: String?,
    description: String?,
    alertTime: Long,
    pic: String?,
    alarmId: String?,
    type: Int,
    labelMask: Int,
    collected: Boolean?,
    pictureList: String?,
    videoMode: String?,
    status: Int?,
    isReady: Boolean,
    collectList: List<String>?,
    serializationConstructorMarker: SerializationConstructorMarker?
  ) : this(
    if ((seen1 and 0x1) == 0) null else username,
    if ((seen1 and 0x2) == 0) null else serialNumber,
    if ((seen1 and 0x4) == 0) null else region,
    if ((seen1 and 0x8) == 0) null else description,
    if ((seen1 and 0x10) == 0) 0L else alertTime,
    if ((seen1 and 0x20) == 0) null else pic,
    if ((seen1 and 0x40) == 0) null else alarmId,
    if ((seen1 and 0x80) == 0) 0 else type,
    if ((seen1 and 0x100) == 0) 0 else labelMask,
    if ((seen1 and 0x200) == 0) null else collected,
    if ((seen1 and 0x400) == 0) null else pictureList,
    if ((seen1 and 0x800) == 0) null else videoMode,
    if ((seen1 and 0x1000) == 0) null else status,
    if ((seen1 and 0x2000) == 0) true else isReady,
    if ((seen1 and 0x4000) == 0) null else collectList
  )

  companion object {
    // Writes each property only when it differs from its default or the format asks for defaults.
    @JvmStatic
    fun writeSelf(self: BirdDataOriginMoment, output: CompositeEncoder, serialDesc: SerialDescriptor) {
      // The base writes nothing. The call keeps base-class fields ahead of subclass fields if any
      // are added there.
      AbsListEventByDateResponseEvent.writeSelf(self, output, serialDesc)
      if (output.shouldEncodeElementDefault(serialDesc, 0) || self.username != null) {
        output.encodeNullableSerializableElement(serialDesc, 0, String.serializer(), self.username)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 1) || self.serialNumber != null) {
        output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), self.serialNumber)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 2) || self.region != null) {
        output.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), self.region)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 3) || self.description != null) {
        output.encodeNullableSerializableElement(
          serialDesc,
          3,
          String.serializer(),
          self.description
        )
      }
      // alertTime defaults to 0L, so a zero time is left out unless the format encodes defaults.
      if (output.shouldEncodeElementDefault(serialDesc, 4) || self.alertTime != 0L) {
        output.encodeLongElement(serialDesc, 4, self.alertTime)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 5) || self.pic != null) {
        output.encodeNullableSerializableElement(serialDesc, 5, String.serializer(), self.pic)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 6) || self.alarmId != null) {
        output.encodeNullableSerializableElement(serialDesc, 6, String.serializer(), self.alarmId)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 7) || self.type != 0) {
        output.encodeIntElement(serialDesc, 7, self.type)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 8) || self.labelMask != 0) {
        output.encodeIntElement(serialDesc, 8, self.labelMask)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 9) || self.collected != null) {
        output.encodeNullableSerializableElement(
          serialDesc,
          9,
          Boolean.serializer(),
          self.collected
        )
      }
      if (output.shouldEncodeElementDefault(serialDesc, 10) || self.pictureList != null) {
        output.encodeNullableSerializableElement(serialDesc, 10, String.serializer(), self.pictureList)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 11) || self.videoMode != null) {
        output.encodeNullableSerializableElement(serialDesc, 11, String.serializer(), self.videoMode)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 12) || self.status != null) {
        output.encodeNullableSerializableElement(
          serialDesc,
          12,
          Int.serializer(),
          self.status
        )
      }
      // isReady defaults to true, so only false is written. A reader that omits the key gets true
      // back.
      if (output.shouldEncodeElementDefault(serialDesc, 13) || !self.isReady) {
        output.encodeBooleanElement(serialDesc, 13, self.isReady)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 14) || self.collectList != null) {
        // Index 14 is the only non-null entry in childSerializers. Applying !! to any other index
        // would throw.
        output.encodeNullableSerializableElement(serialDesc, 14, childSerializers[14]!!.value, self.collectList)
      }
    }

    private fun createCollectListSerializer(): KSerializer<List<String>> =
      ListSerializer(String.serializer())

    fun serializer(): KSerializer<BirdDataOriginMoment> {
      return Serializer
    }

    // Indexed by element position. Only collectList needs a lazily built serializer, and every
    // other slot is null.
    private val childSerializers: Array<Lazy<KSerializer<List<String>>>?> = arrayOf(
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      lazy(LazyThreadSafetyMode.PUBLICATION) {
        createCollectListSerializer()
      },
    )
  }


  object Serializer : GeneratedSerializer<BirdDataOriginMoment> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "com.melsatra.sdk.http.api.events.BirdDataOriginMoment",
      this,
      15
    ).apply {
      // Element order fixes the index used by the seen-bit masks, writeSelf, childSerializers and
      // deserialize. Reordering must update all of them together.
      addElement("username", true)
      // The wire key is "serialnumber" in lower case, unlike the property name. Reading and
      // writing both go through this index, so changing the string changes the JSON key.
      addElement("serialnumber", true)
      addElement("region", true)
      addElement("description", true)
      addElement("alertTime", true)
      addElement("pic", true)
      addElement("alarmId", true)
      addElement("type", true)
      addElement("labelMask", true)
      addElement("collected", true)
      addElement("pictureList", true)
      addElement("videoMode", true)
      addElement("status", true)
      addElement("isReady", true)
      addElement("collectList", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
      // Nullable wrappers match the nullable properties. Elements 4, 7, 8 and 13 use plain
      // serializers because alertTime, type, labelMask and isReady are non-null.
      val strUnitSerializer: KSerializer<String?> = String.serializer().nullable
      val booleanUnitSerializer: KSerializer<Boolean?> = Boolean.serializer().nullable
      val intUnitSerializer: KSerializer<Int?> = Int.serializer().nullable
      val list: KSerializer<List<String>?> = childSerializers[14]!!.value.nullable

      // Entry order must match the descriptor indices 0 to 14.
      return arrayOf(
        strUnitSerializer,
        strUnitSerializer,
        strUnitSerializer,
        strUnitSerializer,
        Long.serializer(),
        strUnitSerializer,
        strUnitSerializer,
        Int.serializer(),
        Int.serializer(),
        booleanUnitSerializer,
        strUnitSerializer,
        strUnitSerializer,
        intUnitSerializer,
        Boolean.serializer(),
        list
      )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

    /**
     * Keys may arrive in any order. An index other than -1 or 0 to 14 throws
     * UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): BirdDataOriginMoment {
      val beginStructure: CompositeDecoder = decoder.beginStructure(descriptor)

      var inputClassName: Any? = null
      var bitField: Int
      var inputClassName2: Any? = null
      var inputClassName3: Any? = null
      var inputClassName4: Any? = null
      var inputClassName5: Any? = null
      var inputClassName6: Any? = null
      var inputClassName7: Any? = null
      var inputClassName8: Any? = null
      var inputClassName9: Any? = null
      var inputClassName10: Any? = null
      var inputClassName11: Any? = null
      // Slots for the primitive elements 4, 7, 8 and 13. Their starting values are discarded when
      // the matching bit stays clear. With no "isReady" key, z stays false, but bit 13 (0x2000) is
      // clear, so the constructor uses true.
      var j = 0L
      var i = 0
      var i2 = 0
      var z = false
      // Sequential decoding: every property is present, in declaration order.
      if (beginStructure.decodeSequentially()) {
        inputClassName = beginStructure.decodeNullableSerializableElement(
          descriptor,
          0,
          String.serializer(),
          null
        )
        inputClassName2 = beginStructure.decodeNullableSerializableElement(
          descriptor,
          1,
          String.serializer(),
          null
        )
        inputClassName3 = beginStructure.decodeNullableSerializableElement(
          descriptor,
          2,
          String.serializer(),
          null
        )
        inputClassName4 = beginStructure.decodeNullableSerializableElement(
          descriptor,
          3,
          String.serializer(),
          null
        )
        j = beginStructure.decodeLongElement(descriptor, 4)
        inputClassName5 = beginStructure.decodeNullableSerializableElement(
          descriptor,
          5,
          String.serializer(),
          null
        )
        inputClassName6 = beginStructure.decodeNullableSerializableElement(
          descriptor,
          6,
          String.serializer(),
          null
        )
        i = beginStructure.decodeIntElement(descriptor, 7)
        i2 = beginStructure.decodeIntElement(descriptor, 8)
        inputClassName7 = beginStructure.decodeNullableSerializableElement(
          descriptor,
          9,
          Boolean.serializer(),
          null
        )
        inputClassName8 = beginStructure.decodeNullableSerializableElement(
          descriptor,
          10,
          String.serializer(),
          null
        )
        inputClassName9 = beginStructure.decodeNullableSerializableElement(
          descriptor,
          11,
          String.serializer(),
          null
        )
        inputClassName10 = beginStructure.decodeNullableSerializableElement(
          descriptor,
          12,
          Int.serializer(),
          null
        )
        z = beginStructure.decodeBooleanElement(descriptor, 13)
        inputClassName11 = beginStructure.decodeNullableSerializableElement(
          descriptor,
          14,
          childSerializers[14]!!.value,
          null
        )
        // 32767 is 0x7FFF, with bits 0 to 14 all set, because sequential decoding reads all 15
        // elements.
        bitField = 32767
      } else {
        bitField = 0
        var done = false
        while (!done) {
          when (val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)) {
            -1 -> done = true
            0 -> {
              // A repeated key is decoded again, with the earlier value passed in as the previous
              // value.
              inputClassName = beginStructure.decodeNullableSerializableElement(
                descriptor,
                0,
                String.serializer(),
                inputClassName
              )
              // Each case sets bit 1 shl index. For example, alertTime at index 4 sets 16 (0x10),
              // the mask the secondary constructor tests.
              bitField = bitField or 1
            }
            1 -> {
              inputClassName2 = beginStructure.decodeNullableSerializableElement(
                descriptor,
                1,
                String.serializer(),
                inputClassName2
              )
              bitField = bitField or 2
            }
            2 -> {
              inputClassName3 = beginStructure.decodeNullableSerializableElement(
                descriptor,
                2,
                String.serializer(),
                inputClassName3
              )
              bitField = bitField or 4
            }
            3 -> {
              inputClassName4 = beginStructure.decodeNullableSerializableElement(
                descriptor,
                3,
                String.serializer(),
                inputClassName4
              )
              bitField = bitField or 8
            }
            4 -> {
              j = beginStructure.decodeLongElement(descriptor, 4)
              bitField = bitField or 16
            }
            5 -> {
              inputClassName5 = beginStructure.decodeNullableSerializableElement(
                descriptor,
                5,
                String.serializer(),
                inputClassName5
              )
              bitField = bitField or 32
            }
            6 -> {
              inputClassName6 = beginStructure.decodeNullableSerializableElement(
                descriptor,
                6,
                String.serializer(),
                inputClassName6
              )
              bitField = bitField or 64
            }
            7 -> {
              i = beginStructure.decodeIntElement(descriptor, 7)
              bitField = bitField or 128
            }
            8 -> {
              i2 = beginStructure.decodeIntElement(descriptor, 8)
              bitField = bitField or 256
            }
            9 -> {
              inputClassName7 = beginStructure.decodeNullableSerializableElement(
                descriptor,
                9,
                Boolean.serializer(),
                inputClassName7
              )
              bitField = bitField or 512
            }
            10 -> {
              inputClassName8 = beginStructure.decodeNullableSerializableElement(
                descriptor,
                10,
                String.serializer(),
                inputClassName8
              )
              bitField = bitField or 1024
            }
            11 -> {
              inputClassName9 = beginStructure.decodeNullableSerializableElement(
                descriptor,
                11,
                String.serializer(),
                inputClassName9
              )
              bitField = bitField or 2048
            }
            12 -> {
              inputClassName10 = beginStructure.decodeNullableSerializableElement(
                descriptor,
                12,
                Int.serializer(),
                inputClassName10
              )
              bitField = bitField or 4096
            }
            13 -> {
              z = beginStructure.decodeBooleanElement(descriptor, 13)
              bitField = bitField or 8192
            }
            14 -> {
              inputClassName11 = beginStructure.decodeNullableSerializableElement(
                descriptor,
                14,
                childSerializers[14]!!.value,
                inputClassName11
              )
              bitField = bitField or 16384
            }
            else -> throw UnknownFieldException(decodeElementIndex)
          }
        }
      }
      beginStructure.endStructure(descriptor)
      // Each slot is filled only by the serializer for its own index or stays null, so these casts
      // match the constructor's parameter types.
      @Suppress("UNCHECKED_CAST")
      return BirdDataOriginMoment(
        bitField,
        inputClassName as String?,
        inputClassName2 as String?,
        inputClassName3 as String?,
        inputClassName4 as String?,
        j,
        inputClassName5 as String?,
        inputClassName6 as String?,
        i,
        i2,
        inputClassName7 as Boolean?,
        inputClassName8 as String?,
        inputClassName9 as String?,
        inputClassName10 as Int?,
        z,
        inputClassName11 as List<String>?,
        null
      )
    }

    override fun serialize(encoder: Encoder, value: BirdDataOriginMoment) {
      val beginStructure = encoder.beginStructure(descriptor)
      writeSelf(value, beginStructure, descriptor)
      beginStructure.endStructure(descriptor)
    }
  }

}
