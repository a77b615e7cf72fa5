/*
 * Callbacks a presenter calls to show an empty state, a page of body fat history with its page
 * count, or account user info.
 */
package unnamed

import com.dornenex.xin.db.bean.HistoryBodyFatItemVo
import com.dornenex.xin.db.bean.UserInfo

interface BodyFatView4 : BaseView {

    fun emptyDataUI()

    /**
     * 获取体测数据UI的历史列表
     */
    fun getHistoryMeasureDataListSuccess(
        historyList: MutableList<HistoryBodyFatItemVo?>?,
        pageCount: Int
    )

    /**
     * 获取用户账号基本信息的回调
     */
    fun getUserInfoForAccountIdSuccess(userInfo: UserInfo)
}
