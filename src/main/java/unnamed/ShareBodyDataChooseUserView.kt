package unnamed

import com.dornenex.xin.db.bean.HistoryBodyFatItemVo
import com.dornenex.xin.db.bean.UserInfo

/**
 * View of ShareBodyDataChoosePresenter: the measurements of an account that shares its data.
 */
interface ShareBodyDataChooseUserView : BaseView {
    fun getHistoryMeasureDataListSuccess(data: MutableList<HistoryBodyFatItemVo>?, pageIndex: Int)

    fun getUserInfoForAccountIdSuccess(userInfo: UserInfo)

    fun emptyDataUI()
}
