/*
 * Posts state 2 to the owner's device listener, if one is set.
 */
package unnamed

class NotifyTask(val owner: ConfigWifiFilter) : Runnable {
    override fun run() {
        if (owner.deviceListener != null) {
            owner.deviceListener!!.onStateChanged(2)
        }
    }
}
