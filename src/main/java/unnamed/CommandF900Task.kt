package unnamed

/** F900/F901 answer: the scale was reset (ScaleWorker.sendSetInfoCommand sends F901). */
class CommandF900Task(val owner: ConfigWifiFilter) : Runnable {
    override fun run() {
        owner.wifiListener?.onDeviceReset()
    }
}
