/*
 * Keeps a device's RTMP stream settings as a versioned stored value under
 * DevicePropertyKey.RTMPStreamSettings, and moves them between the local store and
 * InternalDeviceRemoteSettings.rtmpStreaming. pushTo takes the remote copy in when the change
 * check passes and its version is higher, recording it in lastState. pullFrom writes the local
 * copy back out after platform, ability and version checks, and logs a field-by-field merge with
 * lastState along the way. Nine settings fields are reached through companion selectors and
 * getter/setter pairs, which feed the diff check in isSameState and the rule-based merge in
 * isSameByRules. mergeRule and parseElement convert the value to and from JSON.
 */
package rtmp

import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.CloudPlatform
import app.device7.StoredValue
import app.diff.DiffChecker
import app.diff.MergeTarget
import app.diff.RuleEvaluator
import app.diff.mergeField
import app.value.convert.JsonDefaults
import device.codec.DevicePropertyParserContext
import devices2.DeviceRTMPStreamSettings
import kotlin.math.max
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.jsonObject
import logging.Logger

class RtmpRestStream(
    ioHandler: DeviceModelSource,
    valueUpdateVersion: Long,
) : StoredValue<DeviceRTMPStreamSettings>(
    DevicePropertyKey.RTMPStreamSettings,
    ioHandler,
    valueUpdateVersion
),
    MergeableSetting {

    /**
     * Holds the highest-versioned remote settings seen by pushTo. It starts null and is replaced
     * only when it is null or the incoming version is strictly higher. pullFrom uses it as the
     * version floor and as the fallback source for missing fields.
     */
    @JvmField
    var lastState: DeviceRTMPStreamSettings? = null

    /**
     * The returned lambda runs with a JsonObjectBuilder receiver, which it hands to writeState
     * together with this instance.
     */
    override fun mergeRule(): JsonObjectBuilder.() -> Unit {
        return { writeState(this@RtmpRestStream, this) }
    }

    override fun parseElement(element: JsonElement): DeviceRTMPStreamSettings? {
        // Any failure becomes a null result rather than propagating, and is logged at info level
        // with its stack trace. That includes a non-object element, since jsonObject throws, and
        // any decode error under the default Json settings.
        return try {
            val settings = Json.decodeFromJsonElement(
                DeviceRTMPStreamSettings.serializer(),
                element.jsonObject
            )
            settings
        } catch (e: Exception) {
            Logger.infoLazy { buildErrorMessage(this, e) }
            null
        }
    }

    override fun pushTo(
        serialNumber: String,
        data: InternalDeviceRemoteSettings,
        parserContext: DevicePropertyParserContext,
    ) {
        val current = value
        val incomingState = data.rtmpStreaming
        // Goes ahead only when isSameState returns true, which is the DiffChecker.hasChangedProperty
        // result over the nine field selectors.
        if (isSameState(current, incomingState)) {
            // A missing version counts differently on each side: a null current version counts as
            // 0 and a null incoming version counts as 1. So when both are unversioned, the
            // incoming copy still wins (1 > 0). With current at version 3, incoming must be at
            // version 4 or more.
            val currentRevision = current?.version ?: 0
            val incomingRevision = incomingState?.version ?: 1
            if (incomingRevision > currentRevision) {
                Logger.info("[$serialNumber] RTMP_PROP_REST_OLD: $current")
                Logger.info("[$serialNumber] RTMP_PROP_REST_NEW: $incomingState")

                // lastState only moves forward. With lastState at version 5 and incoming at 4,
                // lastState stays at 5, while the stored value still becomes the incoming copy.
                // Here a null incoming version counts as 0, not 1.
                val last = lastState
                if (last != null) {
                    val lastRevision = last.version ?: 0
                    val newRevision = incomingState?.version ?: 0
                    if (lastRevision < newRevision) {
                        lastState = incomingState
                    }
                } else {
                    lastState = incomingState
                }
                // Runs whenever the version check passed, whatever happened to lastState. If
                // incomingState is null, null is stored.
                updateValue(incomingState)
            }
        }
    }

    override fun pullFrom(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        val current = value
        val localRevision = current?.version
        // Nothing is written out when there is no local value or when it carries no version.
        if (current == null || localRevision == null) return

        if (parserContext.cloudPlatform != CloudPlatform.Netvue4thGen) return
        val ability = parserContext.ability
        if (ability == null || !ability.supportsRtmp()) return
        // Skips when the local copy is older than the last one received. With local at 3 and
        // lastState at 5 nothing is written; with 5 and 5 it goes on. A null lastState counts as
        // version 0.
        if (localRevision < (lastState?.version ?: 0)) return

        Logger.info("[$serialNumber] RTMP_PROP_REST_LAST_READ: $lastState")
        Logger.info("[$serialNumber] RTMP_PROP_REST_MODIFIED: $current")

        // Each string field comes from the local copy unless that is null or empty, then from
        // lastState, and ends up null if both are empty. For example, a local streamKey of "" with
        // a lastState streamKey of "k" gives "k". Start and stop times take the later of the two,
        // and the other fields prefer a non-null local value. Because of the guard above, version
        // here equals localRevision.
        val merged = DeviceRTMPStreamSettings(
            version = maxNullable(localRevision, lastState?.version),
            rtmpUrl = (current.rtmpUrl?.let(this::nullIfEmpty) ?: lastState?.rtmpUrl?.let(this::nullIfEmpty)),
            streamKey = (current.streamKey?.let(this::nullIfEmpty) ?: lastState?.streamKey?.let(this::nullIfEmpty)),
            startEpochTimeMs = maxNullableLong(current.startEpochTimeMs, lastState?.startEpochTimeMs),
            stopEpochTimeMs = maxNullableLong(current.stopEpochTimeMs, lastState?.stopEpochTimeMs),
            retryCount = current.retryCount ?: lastState?.retryCount,
            resolution = (current.resolution?.let(this::nullIfEmpty) ?: lastState?.resolution?.let(this::nullIfEmpty)),
            sensorId = current.sensorId ?: lastState?.sensorId,
            mute = current.mute ?: lastState?.mute
        )
        // The merged settings are only logged; the current settings are written to data.
        Logger.info("[$serialNumber] RTMP_PROP_REST_MERGED: $merged")
        data.rtmpStreaming = current
    }

    fun isSameState(
        current: DeviceRTMPStreamSettings?,
        incoming: DeviceRTMPStreamSettings?,
    ): Boolean {
        // Passes both copies and one selector per settings field to
        // DiffChecker.hasChangedProperty, and returns its answer unchanged. Both pushTo and
        // valuesNotEqual depend on this result.
        return DiffChecker.hasChangedProperty(current, incoming, listOf<(DeviceRTMPStreamSettings) -> Any?>(
            { revisionOf(it) },
            { nameOf(it) },
            { labelOf(it) },
            { lastReadOf(it) },
            { lastModifiedOf(it) },
            { tokenOf(it) },
            { countOf(it) },
            { sequenceOf(it) },
            { enabledOf(it) }
        ))
    }

    /**
     * Folds empty strings into null so that the ?: chains in pullFrom treat them as missing.
     */
    fun nullIfEmpty(value: String?): String? {
        return if (value.isNullOrEmpty()) null else value
    }

    /**
     * Null means absent: (null, 5) gives 5, (3, null) gives 3, (3, 5) gives 5, and two nulls give
     * null.
     */
    fun maxNullable(first: Int?, second: Int?): Int? {
        if (first == null) return second
        if (second == null) return first
        return max(first, second)
    }

    /**
     * Follows the same rule as maxNullable for epoch-millisecond times, so the later start or stop
     * time wins.
     */
    fun maxNullableLong(first: Long?, second: Long?): Long? {
        if (first == null) return second
        if (second == null) return first
        return max(first, second)
    }

    fun isSameByRules(first: DeviceRTMPStreamSettings?, second: DeviceRTMPStreamSettings?): Boolean {
        // Hands both copies to RuleEvaluator.mergeFromSrcToDst, with mergeAllFields as the
        // per-field rule block, and returns its Boolean. keepExisting relies on this result.
        return RuleEvaluator.mergeFromSrcToDst(first, second) { mergeAllFields(this) }
    }

    companion object {
        @JvmStatic
        private fun writeState(setting: RtmpRestStream, json: JsonObjectBuilder) {
            // With no stored value nothing is added to the JSON object. Otherwise the settings are
            // encoded with JsonDefaults.json under the property key's name.
            val state = setting.value ?: return
            json.put(setting.key.name, JsonDefaults.json.encodeToJsonElement(DeviceRTMPStreamSettings.serializer(), state))
        }

        private fun buildErrorMessage(stream: RtmpRestStream, exception: Exception): String {
            // Produces "[serial].KEYNAME: stacktrace " with a trailing space. It is built only
            // inside the lazy log lambda in parseElement.
            return buildString {
                append("[").append(stream.serialNumber).append("]")
                append(".")
                append(stream.key.name)
                append(": ")
                append(exception.stackTraceToString())
                append(" ")
            }
        }

        /**
         * Selectors for isSameState, listed in the same field order as the getter/setter pairs
         * below.
         */
        private fun revisionOf(settings: DeviceRTMPStreamSettings) = settings.version
        private fun nameOf(settings: DeviceRTMPStreamSettings) = settings.rtmpUrl
        private fun labelOf(settings: DeviceRTMPStreamSettings) = settings.streamKey
        private fun lastReadOf(settings: DeviceRTMPStreamSettings) = settings.startEpochTimeMs
        private fun lastModifiedOf(settings: DeviceRTMPStreamSettings) = settings.stopEpochTimeMs
        private fun tokenOf(settings: DeviceRTMPStreamSettings) = settings.resolution
        private fun countOf(settings: DeviceRTMPStreamSettings) = settings.retryCount
        private fun sequenceOf(settings: DeviceRTMPStreamSettings) = settings.sensorId
        private fun enabledOf(settings: DeviceRTMPStreamSettings) = settings.mute

        /**
         * Each setter accepts only a non-null value, so a merge cannot write null through these
         * pairs.
         */
        private fun getRevision(settings: DeviceRTMPStreamSettings) = settings.version
        private fun setRevision(settings: DeviceRTMPStreamSettings, revision: Int) {
            settings.version = revision
        }

        private fun getName(settings: DeviceRTMPStreamSettings) = settings.rtmpUrl
        private fun setName(settings: DeviceRTMPStreamSettings, name: String) {
            settings.rtmpUrl = name
        }

        private fun getLabel(settings: DeviceRTMPStreamSettings) = settings.streamKey
        private fun setLabel(settings: DeviceRTMPStreamSettings, label: String) {
            settings.streamKey = label
        }

        private fun getLastRead(settings: DeviceRTMPStreamSettings) = settings.startEpochTimeMs
        private fun setLastRead(settings: DeviceRTMPStreamSettings, time: Long) {
            settings.startEpochTimeMs = time
        }

        private fun getLastModified(settings: DeviceRTMPStreamSettings) = settings.stopEpochTimeMs
        private fun setLastModified(settings: DeviceRTMPStreamSettings, time: Long) {
            settings.stopEpochTimeMs = time
        }

        private fun getToken(settings: DeviceRTMPStreamSettings) = settings.resolution
        private fun setToken(settings: DeviceRTMPStreamSettings, token: String) {
            settings.resolution = token
        }

        private fun getCount(settings: DeviceRTMPStreamSettings) = settings.retryCount
        private fun setCount(settings: DeviceRTMPStreamSettings, count: Int) {
            settings.retryCount = count
        }

        private fun getSequence(settings: DeviceRTMPStreamSettings) = settings.sensorId
        private fun setSequence(settings: DeviceRTMPStreamSettings, sequence: Int) {
            settings.sensorId = sequence
        }

        private fun getEnabled(settings: DeviceRTMPStreamSettings) = settings.mute
        private fun setEnabled(settings: DeviceRTMPStreamSettings, enabled: Boolean) {
            settings.mute = enabled
        }

        /**
         * Each field is merged through its getter and setter pair.
         */
        private fun mergeAllFields(target: MergeTarget<DeviceRTMPStreamSettings>) {
            // Fields are merged in the same order as the isSameState selectors, starting with
            // version.
            target.mergeField({ getRevision(this) }) { setRevision(this, it) }
            target.mergeField({ getName(this) }) { setName(this, it) }
            target.mergeField({ getLabel(this) }) { setLabel(this, it) }
            target.mergeField({ getLastRead(this) }) { setLastRead(this, it) }
            target.mergeField({ getLastModified(this) }) { setLastModified(this, it) }
            target.mergeField({ getToken(this) }) { setToken(this, it) }
            target.mergeField({ getCount(this) }) { setCount(this, it) }
            target.mergeField({ getSequence(this) }) { setSequence(this, it) }
            target.mergeField({ getEnabled(this) }) { setEnabled(this, it) }
        }
    }

    /**
     * Inequality is decided by the same nine-field isSameState check that pushTo uses.
     */
    override fun valuesNotEqual(first: DeviceRTMPStreamSettings?, second: DeviceRTMPStreamSettings?): Boolean = isSameState(first, second)

    override fun keepExisting(existing: DeviceRTMPStreamSettings?, incoming: DeviceRTMPStreamSettings?): Boolean {
        // existing is passed as the first argument and incoming as the second, matching
        // mergeFromSrcToDst's first and second parameters.
        return isSameByRules(existing, incoming)
    }
}
