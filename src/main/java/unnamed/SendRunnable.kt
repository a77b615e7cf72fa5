package unnamed

/** One delayed write of a command (posted on the connection's handler). */
class SendRunnable(
    private val connection: BleCommandSender,
    private val bytes: ByteArray,
    private val callback: SendStateCallback?
) : Runnable {
    override fun run() {
        connection.send(bytes, callback)
    }
}
