package unnamed

import com.dornenex.xin.db.bean.UserInfo

/**
 * Progress of writing the app's users to a scale (Torre, Borre, Dorre, Korre facades): each user
 * as it starts, the write of its user info or of its seven-day weights (onSyncSuccess/onSyncFail),
 * the scale's confirmation of the current user and the end of the whole list. Implementers override
 * what they show.
 */
interface SyncUserInfoInterface {
    /** The user at currentIndex of totalUserCount is being sent. */
    fun onStartSyncUserInfo(currentUser: UserInfo?, totalUserCount: Int, currentIndex: Int) {}

    /** A sync is running. */
    fun onSyncingUserInfo() {}

    fun onSyncSuccess() {}

    fun onSyncFail() {}

    fun onConfirmCurrentUserInfoSuccess() {}

    fun onConfirmCurrentUserInfoFail() {}

    /** Every user of the list was handled (or the sync stopped). */
    fun onEndSyncUserInfo() {}
}
