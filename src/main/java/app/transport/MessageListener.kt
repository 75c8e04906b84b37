package app.transport

/**
 * The link under a transporter: write sends one frame, onReceive takes one reassembled message.
 */
interface MessageListener {
    fun write(data: ByteArray): Boolean
    fun onReceive(data: ByteArray)
}
