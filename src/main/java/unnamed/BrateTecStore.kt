/*
 * Reads and writes a device's thing shadow through the AWS IoT Data client, on top of the caching
 * behaviour of CachedDataSource. fetchFromSource resolves the thing for a device id, waits for the
 * device session when a message router exists, and looks up the client registered under the
 * thing's key. It then fetches the shadow payload and decodes it into a ValueHolder. writeData
 * only runs for non-local devices, and it sends an update only when the desired part of the state
 * is non-empty. storeShadow and isChanged adjust how values enter the cache.
 */
package unnamed

import com.amazonaws.services.iotdata.AWSIotDataClient
import com.amazonaws.services.iotdata.model.GetThingShadowRequest
import com.amazonaws.services.iotdata.model.GetThingShadowResult
import com.amazonaws.services.iotdata.model.UpdateThingShadowRequest
import com.amazonaws.services.iotdata.model.UpdateThingShadowResult
import java.nio.ByteBuffer

/**
 * Shadow source backed by the AWS IoT Data API.
 */
class BrateTecStore(
    ttlMillis: Long?,
    label: String
) : CachedDataSource(ttlMillis, label) {

    override suspend fun fetchFromSource(gu: DeviceInfo): ValueHolder {
        val id = gu.id
        val thing = AppServices.deviceRepository.thingFor(id)
        // The safe call skips waiting entirely when no message router is set.
        AppServices.messageRouter?.awaitDeviceSession(id)
        // Reads the thing's shadow document when a client is registered for it.
        val holder = IotClientRegistry.clients[IotClientRegistry.keyFor(thing)]
        val shadow: ValueHolder? = if (holder != null) {
            val thingName = thing.thingName
            try {
                val client: AWSIotDataClient = holder.client
                val request = GetThingShadowRequest()
                request.thingName = thingName
                val result: GetThingShadowResult = client.getThingShadow(request)
                // remaining() is read before get, so the array holds exactly the unread bytes from
                // the buffer's current position.
                val remaining = result.payload.remaining()
                val bytes = ByteArray(remaining)
                result.payload.get(bytes, 0, remaining)
                ValueHolder.decode(bytes.decodeToString())
            } catch (e: Throwable) {
                // Any failure, including a decode failure, is rethrown with the thing name
                // prefixed to the message.
                throw CodecException("[" + thingName + "] " + e.message, 7)
            }
        } else {
            null
        }
        // The shadow is null only when no client is registered under the thing's key, so that case
        // becomes NotFoundException rather than CodecException.
        return shadow ?: throw NotFoundException(id, ValueHolder::class.simpleName)
    }

    /**
     * Each step reads a field from cached and writes it into incoming only when it is non-null;
     * the result is true when any field was copied. With this single step, a null field in cached
     * returns false and leaves incoming untouched.
     */
    override fun isChanged(cached: Any?, incoming: Any?): Boolean {
        cached as ValueHolder
        incoming as ValueHolder
        val steps = ArrayList<FieldCopyStep>().apply {
            add(FieldCopyStep(DispatchFunction(7), FieldCopier(2)))
        }
        var copied = false
        for (step in steps) {
            val fieldValue = step.read(cached)
            if (fieldValue != null) {
                step.write(incoming, fieldValue)
                copied = true
            }
        }
        return copied
    }

    override fun storeShadow(ts: Long, value: Any?, manid: String, shadownid: String) {
        value as ValueHolder
        val state = value.state
        // A state with both reported and desired keeps the caller's timestamp as its version.
        if (state.reported != null && state.desired != null) {
            super.storeShadow(ts, value, manid, shadownid)
            return
        }
        val entry = this.cache.getEntry(manid)
        // Otherwise the version is the cached entry's version plus one, for example 4 becomes 5,
        // or 1 when manid has no entry.
        super.storeShadow((entry?.version ?: 0L) + 1L, value, manid, shadownid)
    }

    override suspend fun writeData(gu: DeviceInfo, data: Any?) {
        data as ValueHolder
        // Local devices skip the whole update, so nothing is sent for them.
        if (!PortalApi.isLocalDevice(gu)) {
            val thing = AppServices.deviceRepository.thingFor(gu.id)
            LogHelper.info { "Updating shadow of " + gu.id + ": " + data }
            val mergedReported = data.state.reported?.let {
                CopyStage.copy(it, null, DispatchFunction(6), -536870913)
            }
            val mergedDesired = data.state.desired?.let {
                CopyStage.copy(it, null, DispatchFunction(6), -536870913)
            }
            // A state that only has reported, or whose copied desired part is empty, sends
            // nothing.
            if (mergedDesired != null && !PortalApi.isEmpty(mergedDesired)) {
                val merge = MetadataCacheTask(mergedDesired, mergedReported, 28)
                // If the merge returns null, the original state is sent unchanged with the same
                // metadata.
                val draftValue = ValueHolder(merge(data.state) ?: data.state, data.metadata, 4)
                // Sends the merged document as the thing's new shadow state.
                val holder = IotClientRegistry.clients[IotClientRegistry.keyFor(thing)]
                if (holder != null) {
                    val thingName = thing.thingName
                    try {
                        val client: AWSIotDataClient = holder.client
                        val request = UpdateThingShadowRequest()
                        request.thingName = thingName
                        request.payload = ByteBuffer.wrap(
                            ValueHolder.json.encodeToString(ValueHolder.serializer(), draftValue).encodeToByteArray()
                        )
                        val result: UpdateThingShadowResult = client.updateThingShadow(request)
                        // The response payload is decoded the same way as in fetchFromSource, so a
                        // malformed reply also ends in the catch.
                        val remaining = result.payload.remaining()
                        val bytes = ByteArray(remaining)
                        result.payload.get(bytes, 0, remaining)
                        ValueHolder.decode(bytes.decodeToString())
                    } catch (e: Throwable) {
                        // Unlike the fetch path, this message carries no thing-name prefix.
                        throw CodecException(e.message, 8)
                    }
                }
            }
        }
    }
}
