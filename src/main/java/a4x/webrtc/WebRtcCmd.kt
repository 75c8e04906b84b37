/*
 * Acts as the sealed base for WebRtc commands, each of which must expose a requestID. Its
 * companion lazily builds one SealedClassSerializer that maps each listed subclass to its
 * serializer. Two of those entries are the hand-written Serializer objects, and the rest come from
 * serializer() on each class. Subclass serializers call writeSelf before writing their own
 * elements.
 */
package a4x.webrtc

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

sealed class WebRtcCmd {

    /**
     * Every subclass must supply a requestID, so callers holding only a WebRtcCmd can read it.
     */
    abstract val requestID: String

    companion object {

        /**
         * The PUBLICATION mode allows concurrent first calls to each build a serializer. Only one
         * result is kept, and every caller then sees that same instance.
         */
        @OptIn(InternalSerializationApi::class)
        private val lazySerializer: Lazy<KSerializer<WebRtcCmd>> = lazy(LazyThreadSafetyMode.PUBLICATION) {
            // The class array and the serializer array are matched by position, twelve entries
            // each. A new subclass must be added to both lists at the same position.
            SealedClassSerializer(
                "com.melsatra.sdk.a4x.webrtc.A4xWebRtcCmd",
                WebRtcCmd::class,
                arrayOf(
                    ChangeTransceiverOfferCmd::class,
                    CloseP2PCmd::class,
                    GetCurrentCoordinateCmd::class,
                    GetSdVideoListCmd::class,
                    MoveToCoordinateCmd::class,
                    PtzCmd::class,
                    SetLiveResolutionCmd::class,
                    SetWhiteLightCmd::class,
                    StartLiveCmd::class,
                    StartPlaySdVideoCmd::class,
                    StopLiveCommand::class,
                    StopPlaySdVideoCommand::class
                ),
                arrayOf(
                    ChangeTransceiverOfferCmd.serializer(),
                    CloseP2PCmd.serializer(),
                    GetCurrentCoordinateCmd.Serializer,
                    GetSdVideoListCmd.Serializer,
                    MoveToCoordinateCmd.serializer(),
                    PtzCmd.serializer(),
                    SetLiveResolutionCmd.serializer(),
                    SetWhiteLightCmd.serializer(),
                    StartLiveCmd.serializer(),
                    StartPlaySdVideoCmd.serializer(),
                    StopLiveCommand.serializer(),
                    StopPlaySdVideoCommand.serializer()
                )
            )
        }

        fun getCachedSerializer(): KSerializer<WebRtcCmd> {
            return lazySerializer.value
        }

        /**
         * Returns the same cached instance that getCachedSerializer returns, building it on first
         * use.
         */
        fun serializer(): KSerializer<WebRtcCmd> = getCachedSerializer()

        // The base class has no serialized elements of its own.
        fun writeSelf(self: WebRtcCmd, output: CompositeEncoder, serialDesc: SerialDescriptor) {}
    }
}
