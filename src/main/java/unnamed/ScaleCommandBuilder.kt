package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUserModel

/**
 * App -> scale payloads of the Dorre scale (user with nickname / avatar / plain, recent weights)
 * as hex text. Their byte layouts are not in the tree, so no bytes are made up: every payload is
 * empty, and BaseScaleDelegate.sendData reports an empty payload as PP_SEND_FAIL.
 */
object ScaleCommandBuilder {

    private fun undefined(name: String, user: PPUserModel): String {
        Logger.e("ScaleCommandBuilder $name: the payload layout is not defined (user ${user.userID})")
        return ""
    }

    fun buildNicknameCommand(user: PPUserModel): String = undefined("buildNicknameCommand", user)

    fun buildAvatarCommand(user: PPUserModel, device: PPDeviceModel?): String =
        undefined("buildAvatarCommand ${device?.deviceMac}", user)

    fun buildDefaultCommand(user: PPUserModel): String = undefined("buildDefaultCommand", user)

    fun buildHistoryCommand(user: PPUserModel?, historicalDays: Int): String {
        Logger.e("ScaleCommandBuilder buildHistoryCommand $historicalDays days: the payload layout is not defined (user ${user?.userID})")
        return ""
    }
}
