package unnamed

/** F800 answer: the scale took the server domain (ScaleWorker.sendServerDomain sends F800). */
class CommandF800Task(val owner: ConfigWifiFilter) : Runnable {
    override fun run() {
        owner.stateListener?.onServerDomainModified()
    }
}
