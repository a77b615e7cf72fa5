/*
 * Turns body-fat records into one flat list for the view, where each date becomes a header item
 * with viewType 0 followed by one viewType 1 item per record. Records come either from the local
 * repository grouped by date (loadHistoryMeasureData) or page by page from the network
 * (fetchMeasureData saves them, then calls showMeasureList). bodyFatList collects the fetched
 * records and historyItems holds the built rows. Both are cleared while pageIndex is 1, and
 * sendPage hands the view the rows from a given index onward together with pageIndex.
 */
package unnamed

import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.HistoryBodyFatItemVo
import com.dornenex.xin.db.bean.UserInfo

class ShareBodyDataChoosePresenter(shareBodyDataChooseUserView: ShareBodyDataChooseUserView) :
    BasePresenter<ShareBodyDataChooseUserView>(shareBodyDataChooseUserView) {


    val pageSize = 20
    val historyItems: MutableList<HistoryBodyFatItemVo> = mutableListOf()
    val bodyFatList: MutableList<BodyFat> = mutableListOf()
    var pageIndex = 1

    fun loadHistoryMeasureData(accountId: String?, uid: String) {

        val bodyFatListTmp: Map<String, List<BodyFat>>? =
            BodyFatRepository.getInstanceLazy().groupByDate(uid, accountId)
        val listHistoryItems = mutableListOf<HistoryBodyFatItemVo>()
        if (bodyFatListTmp != null) {
            // Each map entry, in the map's iteration order, gives one header followed by its
            // records. For example, two dates with 2 and 1 records give 5 items.
            for (item in bodyFatListTmp.toList()) {

                // viewType 0: date header row
                val historyBodyFat = HistoryBodyFatItemVo().apply {
                    bodyFat.timeYYMMDD = item.first
                    viewType = 0
                }
                listHistoryItems.add(historyBodyFat)
                for (fact in item.second) {
                    // viewType 1: measurement row
                    val bodyFat = HistoryBodyFatItemVo().apply {
                        viewType = 1
                        bodyFat = fact
                    }
                    listHistoryItems.add(bodyFat)
                }

                LogUtils.instance.logWithAppTag("测试分组查询时间" + item.first)
                LogUtils.instance.logWithAppTag("测试分组查询集合" + item.second[0].weightKg)
            }

        }

        // A non-empty result is cached and all of it sent to the view; an empty one is sent as it is.
        if (listHistoryItems.isNotEmpty()) {
            historyItems.clear()
            historyItems.addAll(listHistoryItems)
            sendPage(0)
        } else {
            view?.getHistoryMeasureDataListSuccess(listHistoryItems, pageIndex)
        }
    }

    fun showMeasureList(bodyDataList: List<BodyFat>?) {
        // Page 1 starts over, while later pages add to the records fetched before.
        if (pageIndex == 1) {
            bodyFatList.clear()
            historyItems.clear()
        }
        if (bodyDataList != null) {
            // The rows before the old size count as already sent. The whole list is rebuilt from
            // every fetched record, and only rows from that position on are sent. For example,
            // page 1 with three records on two dates gives 5 rows, all sent; a page 2 of two
            // records on one new, older date rebuilds 8 rows and sends rows 5 to 7.
            val startIndex = historyItems.size
            historyItems.clear()
            bodyFatList.addAll(bodyDataList)
            // Sorting puts the newest timestamp first, and groupBy keeps first-appearance order,
            // so dates are listed newest first.
            val bodyList = bodyFatList.sortedWith(
                Comparator { b1, b2 ->
                    compareValues(b2.timestamp, b1.timestamp)
                }
            )
            val bodyFatListTmp: Map<String, List<BodyFat>> =
                bodyList.groupBy {
                    it.timeYYMMDD
                }
            for (item in bodyFatListTmp) {

                val historyBodyFat = HistoryBodyFatItemVo().apply {
                    bodyFat.timeYYMMDD = item.key
                    viewType = 0
                }
                historyItems.add(historyBodyFat)
                for (fact in item.value) {
                    val bodyFat = HistoryBodyFatItemVo().apply {
                        viewType = 1
                        bodyFat = fact
                    }
                    historyItems.add(bodyFat)
                }

                Logger.e("测试分组查询时间" + item.key)
                Logger.e("测试分组查询集合" + item.value[0].weightKg)
            }
            sendPage(startIndex)
        } else {
            val listHistoryItems = mutableListOf<HistoryBodyFatItemVo>()
            view?.getHistoryMeasureDataListSuccess(listHistoryItems, pageIndex)
        }
    }

    fun loadUserInfo(accountId: String?) {
        // A null account id sends nothing to the view; otherwise only the first matching user is
        // passed on.
        if (accountId != null) {
            val userInfoList: List<UserInfo>? =
                UserInfoRepository.getInstanceLazy().findAllByAccountId(accountId)
            if (!userInfoList.isNullOrEmpty()) {

                val userInfo = userInfoList[0]
                view?.getUserInfoForAccountIdSuccess(userInfo)
            } else {
                view?.emptyDataUI()
            }
        }
    }


    fun fetchMeasureData(userInfo: UserInfo, index: Int) {
        ApiManager.getUserApi().getThisAccountBodyDataList(userInfo.accountId, userInfo.uid, null, index, 20).subscribe(object :
            NetDataObserverImpl<List<BodyFat>>() {
            override fun onResponse(data: List<BodyFat>?, code: Int) {
                if (!data.isNullOrEmpty()) {

                    // Records are stored locally before the rows are built from them.
                    BodyFatRepository.getInstanceLazy().saveAll(data)
                    showMeasureList(data)
                } else {
                    Logger.e("用户数据是空的")
                    val listHistoryItems = mutableListOf<HistoryBodyFatItemVo>()
                    // The view receives the current pageIndex before it is reset to 1, so the next
                    // showMeasureList call starts over.
                    view?.getHistoryMeasureDataListSuccess(listHistoryItems, pageIndex)
                    pageIndex=1
                }

            }

            // Errors and failures are only logged, and the view gets no callback.
            override fun onError(throwable: Throwable) {
                Logger.e("获取分享用户的个人数据失败: " + throwable.message)
            }

            override fun onFailure(s: String?) {
                Logger.e("获取分享用户的个人数据失败: $s")
            }
        })
    }


    fun sendPage(startIndex: Int) {
        val dataList = mutableListOf<HistoryBodyFatItemVo>()
        // Sends historyItems from startIndex to its current end. A startIndex at or beyond the end
        // sends an empty list.
        val endIndex = historyItems.size
        Logger.d("分页查询数据 startIndex:$startIndex endIndex:$endIndex")
        for (i in startIndex until endIndex) {
            if (i < historyItems.size) {
                dataList.add(historyItems[i])
            }
        }
        view?.getHistoryMeasureDataListSuccess(dataList, pageIndex)
    }

}
