/*
 * A lazily created singleton controller that sets ForreDelegate as its delegate when it is
 * constructed and sends DFU and page-switch requests through it. Each DFU call first sets the
 * callback as the dfuListener of ScaleProtocolHandler's shared instance, then starts the transfer
 * on the delegate. Send state is reported as success directly to the callback.
 */
package unnamed

import com.norveto.ppscale.vo.PPScaleSendState

class ForreScaleController : BaseBusiness() {
    /**
     * Casts whatever getDelegate returns, so a delegate of another type throws ClassCastException
     * here.
     */
    val forreDelegate: ForreDelegate
        get() = getDelegate() as ForreDelegate

    init {
        // 在创建时初始化代理
        initDelegate()
    }

    override fun initDelegate() {
        setDelegate(ForreDelegate.getInstance())
    }

    override fun startDfu(filePath: String?, callback: DfuCallback?) {
        getScaleManager()?.dfuListener = callback
        forreDelegate.startDfu(filePath, callback)
    }
    override fun startDfuWithPath(filePath: String?, version: String?, callback: DfuCallback?) {
        // 设置监听器
        getScaleManager()?.dfuListener = callback
        forreDelegate.startDfuWithPath(filePath, version, callback)
    }
    override fun notifySendSuccess(callback: SendStateCallback?) {
        callback?.onSendState(PPScaleSendState.PP_SEND_SUCCESS)
    }

    /** Body-fat page switch, 1 on / 0 off; the result is onModeSet(0, 0 done / 1 failed). */
    fun setBodyFatSwitch(status: Int, callback: ColorModeCallback?) {
        TorreSdkStandIn.moduleSwitch(forreDelegate, 0, status, callback)
    }

    /** Heart-rate page switch, 1 on / 0 off; the result is onModeSet(1, 0 done / 1 failed). */
    fun setHeartRateSwitch(status: Int, callback: ColorModeCallback?) {
        TorreSdkStandIn.moduleSwitch(forreDelegate, 1, status, callback)
    }

    override fun getScaleManager():DeviceDataHandler?{
        return ScaleProtocolHandler.getInstance()
    }
    companion object {
        /**
         * Built on first access; lazy's default mode synchronizes that first creation.
         */
        private val lazyInstance = lazy { ForreScaleController() }

        fun getInstance(): ForreScaleController = getSharedInstance()

        fun getSharedInstance(): ForreScaleController = lazyInstance.value
    }

}
