/*
 * Presents a device's body-fat history as a flat list of date header rows and measurement rows,
 * kept in memory and handed to the view one page at a time. loadHistoryData rebuilds that cache
 * from the repository and then calls showPage, which slices it using pageIndex and pageSize.
 * pageIndex is public and is reset here only when a requested page comes out empty. The presenter
 * also looks up a device by MAC address and deletes records locally and, when an account exists,
 * in the cloud.
 */
package unnamed

import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.HistoryBodyFatItemVo
import kotlin.math.min

class HistoryBodyDataPresenter(historyBodyDataView: HistoryBodyDataPKView) :
    BasePresenter<HistoryBodyDataPKView>(historyBodyDataView) {

    // 每页条数
    val pageSize = 40

    // 历史项目列表缓存
    val historyItems = mutableListOf<HistoryBodyFatItemVo>()

    // 当前页码
    var pageIndex = 1

    fun loadHistoryData(deviceId: String?, uid: String) {
        // 按日期分组获取数据
        val groupedData = BodyFatRepository.getInstance().groupByDate(uid, deviceId)


        val items = mutableListOf<HistoryBodyFatItemVo>()

        // Each date group becomes one header row of viewType 0 that carries only the date,
        // followed by one row of viewType 1 for each record in that group.
        groupedData?.toList()?.forEach { (timeYYMMDD, bodyFats) ->
            // Add date header
            items.add(HistoryBodyFatItemVo().apply {
                bodyFat.timeYYMMDD = timeYYMMDD
                viewType = 0
            })

            // Add body fat entries
            items.addAll(bodyFats.map { bodyFat ->
                HistoryBodyFatItemVo().apply {
                    this.bodyFat = bodyFat
                    viewType = 1
                }
            })
            LogUtils.logWithAppTag("测试分组查询时间${timeYYMMDD} ${bodyFats[0].weightKg} ${bodyFats[0].deviceSettingCode}")
        }

        // On an empty result the cache keeps its old contents, and the view receives the empty
        // list with the current pageIndex.
        if (items.isNotEmpty()) {
            // 清空现有数据并添加新数据
            historyItems.clear()
            historyItems.addAll(items)

            // 显示当前页数据
            showPage()
        } else {
            // 如果没有数据，直接通知视图
            view?.getHistoryMeasureDataListSuccess(items, pageIndex)

        }

    }

    fun loadSelectedDevice(address: String) {
        var selectDeviceModel: Device? = null
        // An empty address skips the lookup, so the view receives null.
        if (address.isNotEmpty()) {
            selectDeviceModel =
                DeviceRepository.Companion.getInstance().getDeviceByMac(address)
        }
        view?.getSelectDeviceSuccess(selectDeviceModel)
    }

    /**
     * Local rows are deleted first; without an account id the method returns before the cloud call
     * after notifying the view directly.
     */
    fun deleteBodyData2(historyBodyFatItemVos: List<HistoryBodyFatItemVo>, position: Int) {
        // 删除本地数据
        val deletedIds = mutableListOf<String>()
        historyBodyFatItemVos.forEach {
            deletedIds.add(it.bodyFat.infoId) // 记录infoId
            BodyFatRepository.getInstance().deleteByInfoId(it.bodyFat.infoId)
        }
        // Ids are joined with commas, so ids a and b become "a,b" and go out in one cloud request.
        val infoIdString =
            deletedIds.joinToString(",")
        LogUtils.logWithAppTag("删除的id infoIdString:$infoIdString")

        // 检查用户ID是否为空
        if (AppPreferences.isAccountIdEmpty()) {
            view?.deleteBodyDataSuccess(position)
            return
        }

        // 调用API删除云端数据
        ApiManager.getUserApi().deleteBodyData(infoIdString)
            .subscribe(object : NetDataObserverImpl<Any>() {
                // The view is notified from this callback; the local rows were already deleted
                // before the request was sent.
                override fun onResponse(data: Any?, code: Int) {
                    // 通知UI更新
                    view?.deleteBodyDataSuccess(position)
                }
            })
    }

    fun showPage() {
        // Example: with pageSize 40 and 50 cached items, pageIndex 2 gives start 40 and end 50, so
        // items 40 to 49; pageIndex 3 gives start 80 and end 50.
        val start = (pageIndex - 1) * pageSize
        val end = min(start + pageSize, historyItems.size)
        val pageData = mutableListOf<HistoryBodyFatItemVo>()

        // 确保不会越界
        if (start >= end) {
            view?.getHistoryMeasureDataListSuccess(pageData, pageIndex)
            pageIndex = 1
            return
        }

        for (i in start until end) {
            if (i < historyItems.size) {
                pageData.add(historyItems[i])
            }
        }

        // 通知视图显示数据
        view?.getHistoryMeasureDataListSuccess(pageData, pageIndex)
    }
}
