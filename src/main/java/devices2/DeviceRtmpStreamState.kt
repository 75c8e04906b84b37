/*
 * Holds a device's RTMP stream state as nullable, mutable fields: most override RtmpStreamState,
 * and state and round are extra. withDefaultState fills a missing state in place from isStreaming.
 * copy builds a fresh instance by passing every field through mergeValue with an optional delta
 * and a per-field rule. toString renders the object as JSON through lenientJson.
 */
package devices2

import app.value.convert.lenientJson
import iot.shadow.mergeValue
import merge.MergeRule
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization uses this serial name, not the Kotlin class name, to identify the type,
 * for example as the class discriminator when it is encoded polymorphically.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.DeviceRTMPStreamStateV2")
class DeviceRtmpStreamState(
    var `state`: String? = null,
    var round: Int? = null,
    override var version: Int? = null,
    override var isStreaming: Boolean? = null,
    override var rtmpUrl: String? = null,
    override var streamKey: String? = null,
    override var startEpochTimeMs: Long? = null,
    override var stopEpochTimeMs: Long? = null,
    override var retryCount: Int? = null,
    override var resolution: String? = null,
    override var sensorId: Int? = null,
    override var mute: Boolean? = null,
) : RtmpStreamState() {

    /**
     * Sets 'state' from the 'isStreaming' property when 'state' is null or empty.
     */
    public fun withDefaultState(): DeviceRtmpStreamState =
        apply {
            // Mutates and returns this same instance, so no copy is made, and a state that is
            // already set is never overwritten.
            if (state.isNullOrEmpty()) {
                `state` = when (isStreaming) {
                    true -> "streaming"
                    false -> "idle"
                    // With isStreaming unknown, an empty state becomes null; for example, state ""
                    // with isStreaming null ends as null, while "" with true ends as "streaming".
                    null -> null
                }
            }
        }

    /**
     * Builds a new state, resolving each property from this object, [delta] and that property's rule.
     */
    fun copy(

                delta: DeviceRtmpStreamState? = null,

                `state`: MergeRule<String?>? = null,

                `round`: MergeRule<Int?>? = null,

                `version`: MergeRule<Int?>? = null,

                `isStreaming`: MergeRule<Boolean?>? = null,

                `rtmpUrl`: MergeRule<String?>? = null,

                `streamKey`: MergeRule<String?>? = null,

                `resolution`: MergeRule<String?>? = null,

                `startEpochTimeMs`: MergeRule<Long?>? = null,

                `stopEpochTimeMs`: MergeRule<Long?>? = null,

                `retryCount`: MergeRule<Int?>? = null,

                `sensorId`: MergeRule<Int?>? = null,

                `mute`: MergeRule<Boolean?>? = null
    ): DeviceRtmpStreamState {

        // The arguments are positional, so they must follow the constructor's order, which puts
        // resolution after retryCount and differs from this method's parameter list.
        return DeviceRtmpStreamState(
                        mergeValue(this, delta, { it.state }, `state`),
                                mergeValue(this, delta, { it.round }, `round`),
                                mergeValue(this, delta, { it.version }, `version`),
                                mergeValue(this, delta, { it.isStreaming }, `isStreaming`),
                                mergeValue(this, delta, { it.rtmpUrl }, `rtmpUrl`),
                                mergeValue(this, delta, { it.streamKey }, `streamKey`),
                                mergeValue(this, delta, { it.startEpochTimeMs }, `startEpochTimeMs`),
                                mergeValue(this, delta, { it.stopEpochTimeMs }, `stopEpochTimeMs`),
                                mergeValue(this, delta, { it.retryCount }, `retryCount`),
                                mergeValue(this, delta, { it.resolution }, `resolution`),
                                mergeValue(this, delta, { it.sensorId }, `sensorId`),
                                mergeValue(this, delta, { it.mute }, `mute`),
        )
    }

    /**
     * Uses the generated serializer, so every field appears in the JSON text.
     */
    override fun toString(): String = lenientJson.encodeToString(serializer(), this)

}
