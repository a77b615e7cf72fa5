package unnamed

import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.vo.PPScaleSendState

class ForreScaleController : BaseBusiness() {
    val forreDelegate: ForreDelegate
        get() = getDelegate() as ForreDelegate

    /**
     * forreDelegate casts the delegate, so any other delegate type makes that getter throw.
     */
    init {
        // 在创建时初始化代理
        initDelegate()
    }

    override fun initDelegate() {
        setDelegate(ForreDelegate.getInstance())
    }

    override fun startDfu(filePath: String?, callback: DfuCallback?) {
        // The listener is set before DFU starts; with a null manager, DFU still starts unlistened.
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

    /**
     * Body-fat page switch, 1 on / 0 off. The switch frame is not in the tree: nothing is sent and
     * the callback hears a failed body-fat switch (onModeSet type 0, result 1).
     */
    fun setBodyFatSwitch(status: Int, callback: ColorModeCallback?) {
        Logger.d("ForreScaleController setBodyFatSwitch $status: the switch frame is not defined, nothing sent")
        callback?.onModeSet(0, 1)
    }

    /** Heart-rate page switch, 1 on / 0 off; reported as a failed heart-rate switch (onModeSet type 1, result 1). */
    fun setHeartRateSwitch(status: Int, callback: ColorModeCallback?) {
        Logger.d("ForreScaleController setHeartRateSwitch $status: the switch frame is not defined, nothing sent")
        callback?.onModeSet(1, 1)
    }

    override fun getScaleManager():DeviceDataHandler?{
        return ScaleProtocolHandler.getInstance()
    }
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so threads share one instance; both getters
         * return it.
         */
        private val lazyInstance = lazy { ForreScaleController() }

        fun getInstance(): ForreScaleController = getSharedInstance()

        fun getSharedInstance(): ForreScaleController = lazyInstance.value
    }

}
