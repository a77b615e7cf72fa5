package unnamed

/** State of a running DFU block transfer. */
object DfuStatus {
    @Volatile
    var blockSendFinished: Boolean = false
}
