/*
 * Runnable that forwards one message, with a null second argument, to the wrapper's state
 * listener, and does nothing when no listener is set.
 */
package unnamed

internal class DeliverMessageTask(
    private val outerProvisioningWrapper: ConfigWifiFilter,
    private val message: String?,                 // 要传递的消息
) : Runnable {

    override fun run() {
        // 获取状态监听器
        val listener = outerProvisioningWrapper.stateListener
        listener?.onMessage(message, null) // 回调给业务层
    }
}
