package unnamed

/** EF03 answer of the scale's own firmware update: state 4 (as ProtocalV4DataHelper reports EF03). */
class CommandEf03Task(val owner: ConfigWifiFilter) : Runnable {
    override fun run() {
        owner.deviceListener?.onStateChanged(4)
    }
}
