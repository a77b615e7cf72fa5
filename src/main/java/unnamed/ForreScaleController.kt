package unnamed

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
        getScaleManager()?.setTorreDFUListener(callback)
        forreDelegate.startDfu(filePath, callback)
    }
    override fun startDfuWithPath(filePath: String?, version: String?, callback: DfuCallback?) {
        // 设置监听器
        getScaleManager()?.setTorreDFUListener(callback)
        forreDelegate.startDfuWithPath(filePath, version, callback)
    }
    override fun notifySendSuccess(callback: SendStateCallback?) {
        callback?.onSendState(PPScaleSendState.PP_SEND_SUCCESS)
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
