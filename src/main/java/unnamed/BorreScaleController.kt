package unnamed

import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.vo.PPScaleSendState

class BorreScaleController : BaseBusiness(){
    companion object{
        /**
         * A single lazily built instance. Kotlin's default lazy is synchronized, so only one is
         * created.
         */
        val instance by lazy { BorreScaleController() }

        fun get(): BorreScaleController = instance
    }

    init {
        // Sets the delegate at construction, before any other member can use it.
        initDelegate();
    }

    private fun getBorreDelegate() : BorreDelegate{
        // Throws ClassCastException if the delegate is ever set to another type.
        return getDelegate() as BorreDelegate;
    }

    override fun initDelegate() {
        setDelegate(BorreDelegate.getInstance());
    }

    /**
     * 设置rgb灯光模式
     */
    fun setModeChangeListener(modeChangeInterface: ColorModeCallback){
        getBorreDelegate().getRgbMode(modeChangeInterface)
    }

    /**
     * 设置身材分析显示的模式
     */
    fun setModeIndex(modeIndex : Int){
        getBorreDelegate().sevenWeightFlag = modeIndex
    }

    override fun startDfu(path: String?, wi: DfuCallback?) {
        // The listener is set before the update starts. If getDevice() is null, the update still
        // starts without it.
        getScaleManager()?.setTorreDFUListener(wi);
        getBorreDelegate().startDfu(path, wi);
    }

    override fun startDfuWithPath(appPath: String?, blePath: String?, wi: DfuCallback?) {
        getScaleManager()?.setTorreDFUListener(wi)
        getBorreDelegate().startDfuWithPaths(appPath, blePath, wi);
    }

    override fun startUserDataSync(user: PPUserModel?, qr: SyncUserListener?) {
        getScaleManager()?.setSyncUserListener(qr)
        getBorreDelegate().startUserDataSync(user)
    }

    override fun getScaleManager(): DeviceDataHandler?{
        return BorreManager.getInstance()
    }

    override fun notifySendSuccess(callback: SendStateCallback?) {
        // Always reports success and checks no state. A null callback is ignored.
        callback?.onSendState(PPScaleSendState.PP_SEND_SUCCESS);
    }
}
