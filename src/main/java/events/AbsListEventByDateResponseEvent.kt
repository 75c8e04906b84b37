@file:OptIn(InternalSerializationApi::class)

package events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * Polymorphic base for events in a by-date listing. Only the two subclasses registered in
 * createSerializer can be encoded or decoded through it.
 */
@Serializable
sealed class AbsListEventByDateResponseEvent {

  abstract val alertTime: Long

  abstract val pic: String?

  abstract val description: String?

  abstract val alarmId: String?

  abstract val collected: Boolean?

  abstract val labelMask: Int

  abstract val type: Int

  abstract val status: Int?

  abstract val isReady: Boolean

  /**
   * The element type is star-projected so subclasses can narrow it, as BirdDataOriginMoment does
   * with List<String>.
   */
  abstract val collectList: List<*>?

  abstract val videoMode: String?

  abstract val pictureList: String?

  companion object {

    fun serializer(): KSerializer<AbsListEventByDateResponseEvent> = lazySerializer()

    private val cachedSerializer by lazy(LazyThreadSafetyMode.PUBLICATION) { createSerializer() }

    private fun lazySerializer(): KSerializer<AbsListEventByDateResponseEvent> = cachedSerializer

    // The base class has no properties of its own to write.
    @JvmStatic
    fun writeSelf(self: AbsListEventByDateResponseEvent, output: CompositeEncoder, serialDesc: SerialDescriptor) {
    }

    private fun createSerializer(): KSerializer<AbsListEventByDateResponseEvent> {
      // The subclass array and the serializer array are matched by position. A new subclass must
      // be added to both, at the same index.
      return SealedClassSerializer(
        "com.melsatra.sdk.http.api.events.AbsListEventByDateResponseEvent",
        AbsListEventByDateResponseEvent::class,
        arrayOf(
          BirdDataOriginMoment::class,
          ListEventByDateResponseEvent::class
        ),
        arrayOf<KSerializer<out AbsListEventByDateResponseEvent>>(
          BirdDataOriginMoment.Serializer,
          ListEventByDateResponseEvent.Serializer
        )
      )
    }
  }

}
