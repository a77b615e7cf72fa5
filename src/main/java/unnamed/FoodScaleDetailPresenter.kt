/*
 * Presenter for a coffee-brewing and food-scale screen that hands each result to the attached view
 * through success or failure callbacks. Brewing records are added and edited through the device
 * API, while listing, paging and deleting them run directly against the local record database.
 * Food details, nutrients, uploads and the device permission check go through network observers,
 * and calorie history goes through ApiQueryHelper. loadCoffeeHistory has to run before
 * paginateCoffeeHistory, because it stores the keyword, user id and page index that paging reuses.
 * Brew curves are written as a JSON file in the cache directory, uploaded, then deleted.
 */
package unnamed

import com.google.gson.Gson
import com.dornenex.mvpbase.api.ApiQueryHelper
import com.dornenex.mvpbase.api.FoodIdVo
import com.dornenex.mvpbase.api.UserDeviceVo
import com.dornenex.mvpbase.api.XM_UploadFoodModel
import com.dornenex.mvpbase.api.FoodDetailHistoryVo
import com.dornenex.mvpbase.api.XinmiaoFoodAttrDict
import com.dornenex.mvpbase.api.XinmiaoFoodScaleDefault
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.db.bean.Device
import com.norveto.ppscale.vo.PPCoffeeScaleDataModel
import java.io.File
import java.io.FileWriter
import kotlin.math.roundToInt

class FoodScaleDetailPresenter(foodScaleDetailView: CoffeeRecordView) : BasePresenter<CoffeeRecordView>(foodScaleDetailView) {
    /**
     * Public and 1-based; paging turns it into a row offset as (pageIndex - 1) * pageSize, so page
     * 3 at 20 rows per page starts at row 40.
     */
    var pageIndex = 1
    private val pageSize = 20
    /**
     * userId and keyword are saved by loadCoffeeHistory so that later pages keep the same filter.
     */
    private var userId: String? = null
    private var keyword: String? = null

    /**
     * 新增冲泡记录
     */
    fun addCoffeeBrewing(coffeeScaleDataModel: PPCoffeeScaleDataModel, coffeeImg: String? = "", coffeeName: String, deviceModel: Device) {
        // 创建冲泡记录
        val coffeeRecordModel = CoffeeRecordFactory.createRecord(coffeeScaleDataModel, coffeeName, deviceModel, coffeeImg)

        // The record built above is the one handed to the view on success, so the view sees what
        // was sent and the response body is ignored.
        getDeviceApi().coffeeBrewingAdd(coffeeRecordModel).subscribe(
            object : NetDataObserverImpl<Any>() {
                override fun onResponse(data: Any?, statusCode: Int) {
                    view?.coffeeBrewingAddOrEditSuccess(coffeeRecordModel)
                }

                override fun onFailure(s: String?) {
                    view?.coffeeBrewingAddOrEditFail()
                }

            }
        )
    }

    /**
     * 编辑冲泡记录
     */
    fun editCoffeeBrewing(coffeeRecordModel: CoffeeRecordModel) {
        getDeviceApi().coffeeBrewingEdit(coffeeRecordModel).subscribe(
            object : NetDataObserverImpl<Any>() {
                override fun onResponse(data: Any?, statusCode: Int) {
                    view?.coffeeBrewingAddOrEditSuccess(coffeeRecordModel)
                }

                override fun onFailure(s: String?) {
                    view?.coffeeBrewingAddOrEditFail()
                }
            }
        )
    }

    /**
     * 删除冲泡记录
     * @param recordIds 记录ID列表
     */
    fun deleteCoffeeBrewingByIds(recordIds: List<String>) {
        try {
            // Each id goes through toLong, so a non-numeric id throws; the loop then stops,
            // deletions already made stay, and the view is told the delete failed.
            recordIds.forEach { id ->
                CoffeeRecordModelDBManager.getInstance().deleteRecordById(id.toLong())
            }
            view?.deleteCoffeeDataSuccess()
        } catch (e: Exception) {
            LogUtils.logInfoTagged("FoodScaleDetailPresenter", "delCoffeeBrewing error: ${e.message}")
            view?.deleteCoffeeDataFail()
        }
    }

    /**
     * 删除列表中的冲泡记录
     */
    fun deleteCoffeeData(coffeeList: ArrayList<CoffeeRecordModel>, position: Int) {
        try {
            // Every record in the list is deleted, not just one entry; if one fails partway,
            // earlier deletions remain and failure is reported.
            coffeeList.forEach { record ->
                CoffeeRecordModelDBManager.getInstance().deleteRecordById(record.id.toLong())
            }
            view?.deleteCoffeeDataSuccess()
        } catch (e: Exception) {
            LogUtils.logInfoTagged("FoodScaleDetailPresenter", "deleteCoffeeData error: ${e.message}")
            view?.deleteCoffeeDataFail()
        }
    }

    //获取饮品详情 食物秤
    fun loadFoodDetail(foodId: String) {
        val foodIdVos: MutableList<FoodIdVo> = ArrayList<FoodIdVo>()
        // The detail API takes a list of ids, so the single id is wrapped; only the first returned
        // item is used, and a null or empty response reaches the view as null.
        foodIdVos.add(FoodIdVo(foodId))
        getDeviceApi().getFoodDetailList(foodIdVos).subscribe(object : NetDataObserverImpl<List<XinmiaoFoodScaleDefault>>() {
            override fun onResponse(foodScaleDeviceList: List<XinmiaoFoodScaleDefault>?, statusCode: Int) {
                val foodScaleDevice: XinmiaoFoodScaleDefault? = foodScaleDeviceList?.firstOrNull()
                view?.onFoodDetailSuccess(foodScaleDevice)
            }

            override fun onFailure(s: String?) {
                super.onFailure(s)
                view?.onFoodDetailFail(s)
            }
        })
    }

    fun loadFoodReportHistory() {
        ApiQueryHelper.queryCalorieFoodHistory(
            1,
            1
        ) { data ->
            onFoodReportHistory(data)
        }
    }

    private fun onFoodReportHistory(list: MutableList<FoodDetailHistoryVo>?) {
        view?.showFoodReportHistory(list)
    }


    fun uploadFood2(uploadFoodModel: XM_UploadFoodModel) {
        // The upload API takes a list, so the one model is sent as a single-element list.
        getDeviceApi().uploadFood(mutableListOf(uploadFoodModel))
            .subscribe(object : NetDataObserverImpl<Any>() {
                override fun onResponse(data: Any?, statusCode: Int) {
                    view?.uploadFoodSuccess()
                }

                override fun onFailure(s: String?) {
                    super.onFailure(s)
                    view?.uploadFoodFail()
                }

            })
    }

    fun loadDeviceNutrients(id: Int?) {
        // A null id returns before any request, so the view gets no callback at all in that case.
        if (id == null) return
        getDeviceApi().deviceNutrients(id).subscribe(object :
            NetDataObserverImpl<MutableList<XinmiaoFoodAttrDict>>() {
            override fun onResponse(data: MutableList<XinmiaoFoodAttrDict>?, statusCode: Int) {
                view?.deviceNutrientsResult(data)
            }

            // Errors and failures both reach the view as null, the same value onResponse forwards
            // for a null body.
            override fun onError(e: Throwable) {
                view?.deviceNutrientsResult(null)
            }

            override fun onFailure(s: String?) {
                view?.deviceNutrientsResult(null)
            }

        })
    }

    fun verifyDevicePermission(deviceId: Int) {
        LogUtils.logWithAppTag("验证设备使用权限,deviceId:${deviceId},accountId:${AppPreferences.accountId}")
        getDeviceApi().hasDeviceUsePermission(
            UserDeviceVo(
                AppPreferences.accountId,
                deviceId
            )
        ).subscribe(object : NetDataObserverImpl<Any>() {

            // Left empty because the outcome is read from the status code in onResponseCode
            // instead.
            override fun onResponse(data: Any?, statusCode: Int) {
            }

            override fun onResponseCode(t: ContentVo<*>?) {
                // Only code 1222 counts as lacking permission; the view then gets the response
                // data as a String and the message, with a null message turned into an empty
                // string, while every other case is only logged.
                if (t != null && t.code == 1222) {
                    view?.noDeviceUsePermission(t.data as String, t.msg ?: "")
                } else {
                    LogUtils.logWithAppTag("设备使用权限验证成功-有权限")
                }
            }

        })
    }

    fun loadFoodHistoryForCalorie(uid: String = AppPreferences.uid) {
        ApiQueryHelper.queryCalorieFoodHistory(1,
            32,
            uid) {
            onCalorieHistory(it)
        }
    }


    private fun onCalorieHistory(list: MutableList<FoodDetailHistoryVo>?) {
        view?.onFoodHistoryForCalorieSuccess(list)
    }


    fun loadCoffeeHistory(keyword: String?, uid: String) {
        this.keyword = keyword
        this.userId = uid
        // State is reset before querying so that paging after a new search starts again from the
        // first page.
        this.pageIndex = 1

        // 分页参数：每页20条
        val pageSize = 20
        // These locals shadow the fields, so this first query always uses offset 0 and 20 rows
        // whatever pageIndex held before.
        val pageIndex = 1
        val offset = (pageIndex - 1) * pageSize

        try {
            // A non-empty keyword selects the device-MAC query and ignores uid; a null or empty
            // keyword falls back to the uid query.
            val records = if (!keyword.isNullOrEmpty()) {
                CoffeeRecordModelDBManager.getInstance()
                    .getRecordsByDeviceMacPaged(keyword, offset, pageSize)
            } else {
                // 无keyword：按userId查询
                CoffeeRecordModelDBManager.getInstance()
                    .getRecordsByUidPaged(uid, offset, pageSize)
            }
            // A null result becomes an empty list, so the view always receives a list, tagged as
            // page 1.
            view?.getCoffeeHistoryListSuccess(records ?: ArrayList(), pageIndex)
        } catch (e: Exception) {
            LogUtils.logInfoTagged("FoodScaleDetailPresenter", "getCoffeeHistoryList error: ${e.message}")
            view?.getCoffeeHistoryListFail()
        }
    }

    /**
     * 加载更多冲泡历史
     */
    fun paginateCoffeeHistory() {
        try {
            // Uses the pageIndex field as it stands; with pageIndex 2 the offset is 20, and
            // nothing in this class advances it, so the caller must set the next page first or the
            // same page is loaded again.
            val offset = (pageIndex - 1) * pageSize
            val records = if (!keyword.isNullOrEmpty()) {
                CoffeeRecordModelDBManager.getInstance()
                    .getRecordsByDeviceMacPaged(keyword!!, offset, pageSize)
            } else {
                // 否则按用户ID查询所有记录
                CoffeeRecordModelDBManager.getInstance()
                    .getRecordsByUidPaged(userId ?: "", offset, pageSize)
            }
            view?.getCoffeeHistoryListSuccess(records ?: ArrayList(), pageIndex)
        } catch (e: Exception) {
            LogUtils.logInfoTagged("FoodScaleDetailPresenter", "paginateCoffeeData error: ${e.message}")
            view?.getCoffeeHistoryListFail()
        }
    }

    fun exportCoffeeDataFile(
        durations: List<Int>,
        flowRates: List<Double>,
        weights: List<Double>,
        callback: (Boolean, String) -> Unit
    ) {
        try { // 1. 准备导出数据结构
            // 将小数值乘以10，只保留一位小数，单位变为0.1，类型为整数
            val weightList = weights.map { (it * 10).roundToInt() }
            val flowRateList = flowRates.map { (it * 10).roundToInt() }
            // Gson writes this map as one JSON object keyed weights, flowRates and durations, with
            // durations left unscaled.
            val exportData = mapOf(
                "weights" to weightList,
                "flowRates" to flowRateList,
                "durations" to durations
            )
            // 2. 转换为JSON字符串
            val jsonString = Gson().toJson(exportData)

            // 3. 生成文件名（包含时间戳便于区分）
            val timestamp = System.currentTimeMillis()
            val filename = "coffee_data_${timestamp}.txt"
            // 4. 在应用缓存目录中创建文件
            val cacheDir = context?.cacheDir
            // Without a context nothing is written and the callback reports failure with an empty
            // string.
            if (cacheDir == null) {
                callback.invoke(false, "")
                return
            }
            val outputFile = File(cacheDir, filename)
            // 5. 写入文件内容
            FileWriter(outputFile).use { writer ->
                writer.write(jsonString)
                writer.flush()
            }
            // 打印文件内容
            LogUtils.logWithAppTag("咖啡数据文件创建成功: ${outputFile.absolutePath}")
            LogUtils.logWithAppTag("文件内容: $jsonString")
            // 6. 上传日志文件
            LogUploader.uploadCoffeeRecord(
                context!!,
                fileName = filename,
                filePath = outputFile.absolutePath
            ){ isSuccess, fileUrl ->
                LogUtils.logWithAppTag("上传日志文件是否成功 isSuccess=$isSuccess fileUrl=$fileUrl")
                // 将文件地址直接返回到回调
                callback.invoke(isSuccess, fileUrl)

                // 无论上传成功或失败，都删除本地临时文件
                try {
                    if (outputFile.exists()) {
                        outputFile.delete()
                        LogUtils.logWithAppTag("本地临时文件已删除: ${outputFile.absolutePath}")
                    }
                } catch (e: Exception) {
                    LogUtils.logWithAppTag("删除临时文件失败: ${e.message}")
                }
            }

        } catch (e: Exception) {
            LogUtils.logWithAppTag("创建咖啡数据文件失败: ${e.message}")
            callback.invoke(false, "")
        }
    }


}
