/*
 * Describes one stored recording by its path, byte size, modification time, formatted date and two
 * checksums.
 */
package app.lullaby

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.lullaby.LullabyRecord")
class LullabyRecord(val lastModified: Long, val dateTime: String, val filePath: String, val byteSize: Long, val md5Checksum: String, val sha256Checksum: String)
