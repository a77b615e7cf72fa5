package unnamed

import com.dornenex.xin.db.bean.UserInfo

/** A user row of the "bind a user to this scale slot" lists was picked; null means "none". */
interface OnUserSelectListener {
    fun onUserSelected(user: UserInfo?)
}
