/*
 * Wraps relationship RPCs for one device id and computes a file digest. Each relationship call
 * sends its method name through DeviceApi.rpc.comm, logs the raw result, and runs a result block
 * on Coroutines.io. Only listRelationships returns data: the records become Relationship values
 * packaged with capabilities().
 */
package unnamed

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import kotlinx.coroutines.withContext

// Both kinds keep the same value.
class RelationshipApiClient(private val deviceId: String, kind: Int) : RelationshipApi {
    /**
     * Only the device id and method name go to comm; the relationship reaches just the log message
     * and the result block.
     */
    override suspend fun disableRelationship(relationship: Relationship) {
        val result = DeviceApi.rpc.comm(deviceId, "nv.disableRelationship")
        LogHelper.debug(RelationshipLogMessage(this, relationship, result, 1))
        withContext(Coroutines.io, RelationshipResultBlock(result, relationship, null, 1))
    }

    override suspend fun deleteRelationship(relationship: Relationship) {
        val result = DeviceApi.rpc.comm(deviceId, "nv.deleteRelationship")
        LogHelper.debug(RelationshipLogMessage(this, relationship, result, 2))
        withContext(Coroutines.io, RelationshipResultBlock(result, relationship, null, 0))
    }

    override suspend fun buildRelationshipByUserName(userName: String) {
        val result = DeviceApi.rpc.comm(deviceId, "nv.buildRelationshipByUserName")
        LogHelper.debug(DeferredLogMessage(this, userName, result, 15))
        withContext(Coroutines.io, UserNameResultBlock(result, userName, null, 1))
    }

    override suspend fun listRelationships(): EnvelopeModel {
        val result = DeviceApi.rpc.comm(deviceId, "nv.listRelationships")
        LogHelper.debug(ListLogMessage(this, result, 12))
        // If the block yields no records, the envelope holds an empty list.
        val records = withContext(Coroutines.io, RelationshipListBlock(result, null, 26))
        val list = records.map { record ->
            Relationship(record.id, record.userName, record.role, record.status, RelationshipMetadata())
        }
        return EnvelopeModel(list, capabilities())
    }

    override suspend fun enableRelationship(relationship: Relationship) {
        val result = DeviceApi.rpc.comm(deviceId, "nv.enableRelationship")
        LogHelper.debug(RelationshipLogMessage(this, relationship, result, 0))
        withContext(Coroutines.io, RelationshipResultBlock(result, relationship, null, 2))
    }

    /**
     * deviceId is used as the file path. A missing file or an unknown algorithm throws before the
     * try and is not logged here; read errors are logged and give an empty string.
     */
    fun computeFileDigest(algorithm: String): String {
        val path = deviceId
        if (!File(path).exists()) {
            throw IllegalArgumentException("File not found.")
        }
        val digest = MessageDigest.getInstance(algorithm)
        var input: FileInputStream? = null
        val result = try {
            input = FileInputStream(path)
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                // A read of 0 bytes neither updates the digest nor ends the loop; only -1, end of
                // stream, stops it.
                if (read > 0) {
                    digest.update(buffer, 0, read)
                }
                if (read == -1) {
                    break
                }
            }
            // Each digest byte is converted by ByteHexFormatter and the pieces are joined with no
            // separator.
            digest.digest().joinToString("", transform = ByteHexFormatter(1))
        } catch (e: Throwable) {
            try {
                e.printStackTrace()
                LogHelper.log(
                    2,
                    null,
                    "Failed to read file. cause: ${e.message}",
                    RelationshipApiClient::class.simpleName
                )
            } finally {
                if (input != null) {
                    try {
                        input.close()
                    } catch (closeError: Throwable) {
                        closeError.printStackTrace()
                        ClassLogger.log(
                            RelationshipApiClient::class.java,
                            "Failed to close file. cause: ${closeError.message}",
                            null,
                            2
                        )
                    }
                }
            }
            // This return skips the close below, so on failure the stream is closed only in the
            // finally above.
            return ""
        }
        try {
            input?.close()
        } catch (e: Throwable) {
            e.printStackTrace()
            ClassLogger.log(
                RelationshipApiClient::class.java,
                "Failed to close file. cause: ${e.message}",
                null,
                2
            )
        }
        return result
    }

    override fun capabilities(): CapabilityDescriptor {
        // Fixed values, independent of deviceId and kind.
        return CapabilityDescriptor(false, true, true)
    }
}
