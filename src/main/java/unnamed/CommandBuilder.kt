package unnamed

import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUserModel

/**
 * App -> scale payloads of the Borre scales (user info, recent weights) as hex text. The byte
 * layouts of these payloads are not in the tree, so no bytes are made up: every payload is empty,
 * and BaseScaleDelegate.sendData reports an empty payload as PP_SEND_FAIL. The user and the
 * recent weights reach the scale through the vendor SDK's command layer instead
 * (BorreScaleController.startUserDataSync / startSevenWeightSync -> BodyScaleSdkStandIn).
 */
object CommandBuilder {

    private fun undefined(name: String, user: PPUserModel): String {
        Logger.e("CommandBuilder $name: the payload layout is not defined (user ${user.userID})")
        return ""
    }

    fun buildUserInfoAB(user: PPUserModel): String = undefined("buildUserInfoAB", user)

    fun buildUserInfoC(user: PPUserModel): String = undefined("buildUserInfoC", user)

    fun buildUserInfoDefault(user: PPUserModel): String = undefined("buildUserInfoDefault", user)

    fun buildWeightHistoryA(user: PPUserModel): String = undefined("buildWeightHistoryA", user)

    fun buildWeightHistoryB(user: PPUserModel): String = undefined("buildWeightHistoryB", user)

    fun buildWeightHistoryC(user: PPUserModel, sevenWeightFlag: Int): String =
        undefined("buildWeightHistoryC flag:$sevenWeightFlag", user)

    fun buildWeightHistoryDefault(user: PPUserModel): String = undefined("buildWeightHistoryDefault", user)
}
