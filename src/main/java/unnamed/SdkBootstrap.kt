package unnamed

/** Creates the SDK's search manager and the parser of broadcast scales. */
object SdkBootstrap {
    fun start() {
        BleManager.getInstance()
        ScaleDataManager.getInstance()
    }
}
