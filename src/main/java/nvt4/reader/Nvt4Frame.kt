/*
 * Holds one raw record: stream id, relative timestamp and payload bytes.
 */
package nvt4.reader

class Nvt4Frame(
    val streamId: Int,
    val timestamp: Long,
    val payload: ByteArray
) {
}
