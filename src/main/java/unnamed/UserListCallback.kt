package unnamed

import com.norveto.ppscale.vo.PPKorreUserModel

/** The user slots read from a kitchen scale. */
interface UserListCallback {
    fun onUserListLoaded(deviceUserList: MutableList<PPKorreUserModel>?)

    fun onUserListFailed()
}
