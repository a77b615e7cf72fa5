package unnamed

import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.vo.PPScaleSendState

/**
 * Base of the per-family "business" classes of the scale SDK (Korre, Morre, Borre, Forre, food):
 * each binds its GATT delegate in initDelegate and names its protocol handler in getScaleManager.
 */
open class BaseBusiness {

    private var delegate: BaseScaleDelegate? = null

    /** Binds this family's delegate; the subclasses call it from init. */
    open fun initDelegate() {}

    fun setDelegate(delegate: BaseScaleDelegate?) {
        this.delegate = delegate
    }

    fun getDelegate(): BaseScaleDelegate? = delegate

    /** The protocol handler that parses this family's notifications. */
    open fun getScaleManager(): DeviceDataHandler? = delegate?.deviceHelper

    open fun startDfu(path: String?, callback: DfuCallback?) {}

    open fun startDfuWithPath(path: String?, path2: String?, callback: DfuCallback?) {}

    open fun startUserDataSync(user: PPUserModel?, listener: SyncUserListener?) {
        getScaleManager()?.syncUserListener = listener
        user?.let { delegate?.syncUserInfo(it) }
    }

    /** Reports a command that needs no write as sent. */
    open fun notifySendSuccess(callback: SendStateCallback?) {
        callback?.onSendState(PPScaleSendState.PP_SEND_SUCCESS)
    }

    /** Drops the connection of the bound delegate. */
    open fun release() {
        delegate?.disconnect()
    }

    companion object {
        /** An empty 64-byte user/member/name/token field of the kitchen-scale protocols. */
        @JvmField
        val emptyHex: String = "0".repeat(128)
    }
}
