package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.vo.PPUserModel

/**
 * Pieces of the legacy (FD-framed) scale commands. The user-and-unit command carries the command
 * code 37 after the FD head (the same code the phone broadcasts to dual-broadcast scales, see
 * BleScanner.startAdvertising); the unit, athlete flag, sex, age and height follow it.
 */
object ProtocolPacketBuilder {

    const val USER_INFO_COMMAND = "37"

    /** The command code of the user-and-unit frame sent to a connected scale. */
    fun build(user: PPUserModel?, device: PPDeviceModel?): String = USER_INFO_COMMAND
}
