/*
 * Turns stored records and server responses into the data a health home screen shows, and hands
 * each result to the view through callbacks. Body-fat indicator cards are built from the latest
 * record: they are filtered to the home-card types, stamped with the record's time, stripped of
 * indicators the device setting hides and then sorted. Food and water cards come from asynchronous
 * queries whose callbacks call the view. Server pulls run as self-calling chains, one page per
 * request, and store every page locally with flag set to 1. Legacy history records are uploaded
 * one at a time, with the position kept in presenter fields between callbacks.
 */
package unnamed

import com.dornenex.mvpbase.api.BodyFatApi
import android.content.Context
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.bodyindex.BodyIndexCalculator
import com.dornenex.health.R
import com.dornenex.health.model.FoodDetailMoreItem
import com.dornenex.mvpbase.api.ApiQueryHelper
import com.dornenex.mvpbase.api.WaterChartVo
import com.dornenex.mvpbase.api.WaterTodayVo
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.FoodScaleDetailAllVo
import com.dornenex.toolsutils.vo.LastSevenCalorieVo
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo

import java.math.BigDecimal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The page counters and the claim counters live on the instance, so they carry over between calls.
 * fetchCoffeeRecords pages with bodyFatPage as well, which means the body-fat and coffee chains
 * share that counter.
 */
class HealthPresenter(healthView: HealthView) :
    BasePresenter<HealthView>(healthView) {
    /** 认领上传历史数据的索引 */
    var claimIndex = 0

    /** 认领上传成功的数量 */
    var claimSuccessCount = 0

    /** 全部拉取体脂数据的页数 */
    var bodyFatPage = 1

    /** 增量拉取体脂数据的页数 */
    var incrementalPage = 1

    /**
     * 构建体脂指标数据
     */
    fun loadBodyFatDetail(lastBodyFatByUid: BodyFat) {
        //体脂详情数据集合
        val bodyFatItemVoList: MutableList<BodyFatItemVo?> = ArrayList()
        //将最后一条体脂数据转换为BodyFatModel
        val bodyFatModel = BodyFatHelper.buildPeopleGeneral(lastBodyFatByUid)
        //获取用户设置
        val pref = AppPreferences
        // The stored weight unit picks the unit type used when indicator values are computed.
        val unitType = DeviceUtils.toUnitType(pref.weightUnit)
        // The two translated strings are passed to the calculator alongside the record's accuracy
        // type and the unit label.
        val bodyFatItemVos = BodyIndexCalculator
            .calculateIndexes(
                bodyFatModel,
                unitType,
                lastBodyFatByUid.accuracyType,
                pref.weightUnitString,
                pref.translate("SUI"),
                pref.translate("FEN")
            )
        //过滤首页不显示的指标
        val filteredList = ArrayList<BodyFatItemVo>()
        // Only the indicator types listed as home cards are kept; the !! throws if the calculator
        // returns a null entry.
        for (vo in bodyFatItemVos) {
            if (BodyFatIndexConfig.getHomeCardTypes()
                    .contains(vo!!.indexType)
            ) {
                filteredList.add(vo)
            }
        }

        if (filteredList.isNotEmpty()) {
            bodyFatItemVoList.addAll(filteredList)
        }
        // Every card is stamped with the record's timestamp, so the view can show when the values
        // were measured.
        if (bodyFatItemVoList.isNotEmpty()) {
            for (bodyFatItemVo in bodyFatItemVoList) {
                bodyFatItemVo?.timeStamp = lastBodyFatByUid.timestamp
            }
        }

        //排除设备设置中隐藏的指标
        if (!TextUtils.isEmpty(lastBodyFatByUid.deviceSettingCode)) {
            // The hidden indicator types are read from the record's own device setting code, so
            // two records from differently set devices can show different cards.
            val list = DeviceUtils.getHiddenBodyItemTypes(lastBodyFatByUid.deviceSettingCode)
            if (!list.isEmpty()) {
                // Example: the calculator yields X, Y and Z, the home cards allow X and Y, and the
                // device hides Y; the view then receives only X.
                bodyFatItemVoList.removeIf { vo: BodyFatItemVo? ->
                    list.contains(vo!!.indexType)
                }
            }
        }
        //这里需要进行排序
        val sortByIndexOrder =
            BodyFatIndexConfig.sortItemsByOrder(bodyFatItemVoList.filterNotNull())
        // The source record is passed along with the cards, so the view has the record the cards
        // were built from.
        view?.buildBodyFatDataSuccess(sortByIndexOrder, lastBodyFatByUid)
    }


    /**
     * 构建默认体脂指标
     */
    fun loadEmptyBodyFat() {
        // Builds the placeholder cards for a user with no measurement, filtering and sorting them
        // the same way as loadBodyFatDetail.
        val bodyFatItemVoList: MutableList<BodyFatItemVo?> = ArrayList()
        val emptyList = BodyIndexCalculator
            .calculateDefaultIndexes(AppPreferences.weightUnitString)
        val filteredList = ArrayList<BodyFatItemVo>()
        for (vo in emptyList) {
            if (BodyFatIndexConfig.getHomeCardTypes()
                    .contains(vo!!.indexType)
            ) {
                filteredList.add(vo)
            }
        }

        if (filteredList.isNotEmpty()) {
            bodyFatItemVoList.addAll(filteredList)
        }
        // A timestamp of 0 marks these cards as having no measurement time.
        if (bodyFatItemVoList.isNotEmpty()) {
            for (bodyFatItemVo in bodyFatItemVoList) {
                bodyFatItemVo?.timeStamp = 0
            }
        }
        //这里需要进行排序
        val sortByIndexOrder =
            BodyFatIndexConfig.sortItemsByOrder(bodyFatItemVoList.filterNotNull())
        // A freshly constructed BodyFat goes to the view in place of a stored record; there is no
        // device-setting filter here.
        view?.buildBodyFatDataSuccess(sortByIndexOrder, BodyFat())
    }

    /**
     * 构建食物营养元素详情的数据集合,包括卡路里详情，三大营养元素详情
     */
    fun buildFoodDetailItems(detailVo: FoodScaleDetailAllVo?) {
        //剩余可摄入的热量
        val remainCalorie = (detailVo?.recommendCalorie ?: 1500) - (detailVo?.calorie ?: 0)
        // The calorie numbers reach the view before the context check, so they are delivered even
        // when the list below is not built. With no report, 1500 - 0 = 1500. With a target of 2000
        // and 2300 eaten, the remainder is -300, because nothing clamps it.
        view?.getKcalData(detailVo?.recommendCalorie ?: 1500, detailVo?.calorie ?: 0, remainCalorie)
        // Without a context the colors cannot be resolved, so the method stops and no item list is
        // sent.
        val context: Context = this.context ?: return
        // The summary items come first, and the nutrient items are appended after them. Position 0
        // must stay the calorie summary, because fetchLastSevenCalorie writes the seven-day series
        // into that item.
        val foodDataCountVoList =
            ArrayList<FoodDetailMoreItem>()
        val foodDataDetailsItems =
            ArrayList<FoodDetailMoreItem>()
        // Item 0 is the summary card with viewType 2. Item 1 is a progress entry whose boolean
        // argument is false when there is no report, and it falls back to a target of 1500 kcal.
        val calories =
            AppPreferences.translate("calories")
        //添加热量信息数据
        foodDataCountVoList.add(
            FoodDetailMoreItem(
                calories,
                foodUnit = "kcal",
                iconId = R.drawable.pic_icon_data_meirisherureliang_n,
                viewType = 2,
                calorie = (detailVo?.calorie ?: 0),
                recommendCalorie = (detailVo?.recommendCalorie ?: 1500),
                timeYYMMDD = detailVo?.yyyyMMddTime
            )
        )
        //添加卡路里摄入数据
        foodDataCountVoList.add(
            FoodDetailMoreItem(
                AppPreferences.translate("calories"),
                (detailVo?.calorie ?: 0).toDouble(),
                "kcal",
                (detailVo?.recommendCalorie ?: 1500).toDouble(),
                ContextCompat.getColor(
                    context,
                    com.dornenex.theme.R.color.col_colorAccent
                ),
                detailVo != null,
                R.drawable.pic_icon_data_meirisherureliang_n,
                calorie = (detailVo?.calorie ?: 0),
                recommendCalorie = (detailVo?.recommendCalorie ?: 1500),
                timeYYMMDD = detailVo?.yyyyMMddTime
            )
        )

        //蛋白质
        foodDataDetailsItems.add(
            FoodDetailMoreItem(
                AppPreferences.translate("DAN"),
                detailVo?.protein ?: 0.0,
                "g",
                detailVo?.xinmiaoNutritionSugguest?.protein ?: 10.00,
                ContextCompat.getColor(
                    context,
                    com.dornenex.theme.R.color.col_858CF1
                ),
                detailVo != null,
                R.drawable.pic_icon_data_sandayingyangsudanbaizhi_n
            )
        )

        //脂肪
        foodDataDetailsItems.add(
            FoodDetailMoreItem(
                AppPreferences.translate("ZHI_FANG"),
                detailVo?.fat ?: 0.0,
                "g",
                detailVo?.xinmiaoNutritionSugguest?.fat ?: 10.00,
                ContextCompat.getColor(
                    context,
                    com.dornenex.theme.R.color.col_FF7E29
                ),
                detailVo != null,
                R.drawable.pic_icon_data_sandayingyangsuzhifang_n
            )
        )

        //碳水化合物
        foodDataDetailsItems.add(
            FoodDetailMoreItem(
                AppPreferences.translate("TAN_SHUI_HUA_HE_WU"),
                detailVo?.carbohydrate ?: 0.0,
                "g",
                detailVo?.xinmiaoNutritionSugguest?.carbohydrate ?: 10.00,
                ContextCompat.getColor(
                    context,
                    com.dornenex.theme.R.color.col_14CCAD
                ),
                detailVo != null,
                R.drawable.pic_icon_data_sandayingyangsutanshui_n
            )
        )
        //营养元素条目统一设置列表类型
        for (foodDataDetailsItem in foodDataDetailsItems) {
            // Each nutrient item uses viewType 3. Its target falls back to 10.0 g when the report
            // has no suggestion.
            foodDataDetailsItem.viewType = 3
        }

        foodDataCountVoList.addAll(foodDataDetailsItems)
        // The list is not sent to the view here; fetchLastSevenCalorie sends it after the
        // seven-day query answers.
        fetchLastSevenCalorie(foodDataCountVoList)
    }

    /**
     * 请求食物日报告数据数据统计
     */
    fun countByDateByUid(uid: String, yyyyMMddTime: String) {
        // In the callback, the card list is built first and the raw report is passed to the view
        // afterwards. The two view calls can therefore arrive in either order relative to the
        // seven-day reply.
        ApiQueryHelper
            .queryFoodScaleDetailAll(uid, yyyyMMddTime) { detailVo ->
                buildFoodDetailItems(detailVo)
                view?.countByDateByUidSuccess(detailVo)
            }
    }


    fun getAbnormalDeviceHistoryData() {
        // Only onResponse is overridden here, so the view hears about the local count only when
        // the server answers.
        getDeviceApi().getAbnormalDeviceHistoryData2(AppPreferences.getAccountId())
            .subscribe(object : NetDataObserverImpl<List<DeviceHistoryData>?>() {
                override fun onResponse(data: List<DeviceHistoryData>?, responseCode: Int) {
                    // An empty server answer leaves the local store as it is, and its existing
                    // count is still reported.
                    if (data == null || data.isEmpty()) {
                        getDeviceHistoryDataForServer()
                        return
                    }

                    // A non-empty answer replaces the whole local store with the server's list.
                    DeviceHistoryStore.getInstance().clearAll()
                    DeviceHistoryStore.getInstance().saveList(data)
                    getDeviceHistoryDataForServer()
                }
            })
    }

    /**
     * Reports how many legacy records are held locally, with 0 for a null or empty store.
     */
    fun getDeviceHistoryDataForServer() {
        val list = DeviceHistoryStore.getInstance().getAll()
        if (list == null || list.isEmpty()) {
            view?.getDeviceHistoryDataForServerSuccess(0)
        } else {
            view?.getDeviceHistoryDataForServerSuccess(list.size)
        }
    }

    /**
     * 获取用户列表
     */
    fun loadAllUserList() {
        val userList = UserInfoRepository.getInstance()
            .findAllByAccountId(AppPreferences.accountId)

        // With no users on the account the view is never called.
        if (userList == null || userList.isEmpty()) {
            return
        }
        // The current uid's position is preselected; if the uid is not in the list, the first user
        // is used instead.
        val index = userList.indexOfFirst { ui -> ui.uid == AppPreferences.uid }
        if (index != -1) {
            view?.getAllUserListSuccess(userList, index)
        } else {
            view?.getAllUserListSuccess(userList, 0)
        }
    }


    /**
     * Fills item 0 of the given list with the last seven days of calorie totals and then sends the
     * whole list to the view.
     */
    fun fetchLastSevenCalorie(foodDataCountVoList: MutableList<FoodDetailMoreItem>) {

        val datas = ArrayList<Double>()

        ApiQueryHelper
            .lastSevenCalorie { lastSevenCalories: ArrayList<LastSevenCalorieVo>? ->
                if (!(lastSevenCalories == null || lastSevenCalories.isEmpty())) {
                    // Each total is rounded to one decimal place with half-up rounding, so 1.25
                    // becomes 1.3.
                    for (lastSevenCalorieVo in lastSevenCalories) {
                        LogUtils.logInfoTagged("卡路里统计", lastSevenCalorieVo.total)
                        datas.add(
                            BigDecimal(lastSevenCalorieVo.total).setScale(
                                1,
                                BigDecimal.ROUND_HALF_UP
                            ).toDouble()
                        )
                    }
                    // The series is replaced only when the query returns data; otherwise item 0
                    // keeps whatever series it already had.
                    foodDataCountVoList[0].lastSevenCalorieList.clear()
                    foodDataCountVoList[0].lastSevenCalorieList.addAll(datas)
                }

                // The view receives the list even when the query returned nothing.
                view?.getFoodCountDataSuccess(foodDataCountVoList)
            }
    }

    /**
     * 全部拉取用户的体脂数据
     */
    fun getDeviceHistoryDataByAcc(accountId: String) {
        //从服务端拉取数据
        getDeviceApi().getHistoryDataList(
            accountId
        ).subscribe(object : NetDataObserverImpl<List<DeviceHistoryData>?>() {
            override fun onResponse(data: List<DeviceHistoryData>?, responseCode: Int) {
                // When the server has nothing to claim, the view is told right away with a count
                // of 0 and no upload starts.
                if (data == null || data.isEmpty()) {
                    //如果是空，则展示首页记录
                    view?.getDeviceHistoryDataByAccSuccess(0)
                    return
                }
                //执行上传请求
                uploadHistoryDataAt(data)
            }

            // Both error paths report failure; the upload chain only starts on a non-empty
            // response.
            override fun onError(error: Throwable) {
                super.onError(error)
                view?.getDeviceHistoryDataByAccFail()
            }

            override fun onFailure(errorMessage: String?) {
                super.onFailure(errorMessage)
                view?.getDeviceHistoryDataByAccFail()
            }
        })
    }

    /**
     * 加载最后两条体脂数据
     */
    fun loadLastTwoBodyFat() {
        val bodyFatList =
            BodyFatRepository.Companion.getInstance().getLatestTwo(AppPreferences.uid)
        view?.getLastTwoBodyFatDataSuccess(bodyFatList)
    }

    /** 全部拉取体脂数据 */
    fun getAllUserBodyDataFromServer() {
        // Guest mode, with no account id, makes no request at all.
        if (AppPreferences.isAccountIdEmpty) {
            return
        }
        val bus = this
        ApiManager.getApi(BodyFatApi::class.java).getBodyFatList(
            bodyFatPage
        ).subscribe(object : NetDataObserverImpl<ArrayList<BodyFat>?>() {
            // Each non-empty page is saved and then the next page is requested. For example, pages
            // 1 and 2 with data and page 3 empty make three requests. Because no error callback is
            // overridden, a failed request ends the chain with bodyFatPage left at that page.
            override fun onResponse(data: ArrayList<BodyFat>?, responseCode: Int) {
                // The empty page marks the end of the data. It resets the page to 1 before
                // fetchCoffeeRecords runs, so the coffee pull starts at page 1.
                if (data == null || data.isEmpty()) {
                    //数据重构状态需要保存
                    AppPreferences.rebuildBodyFatStatus = 1
                    bodyFatPage = 1
                    loadLastBodyData()
                    fetchCoffeeRecords()
                    return
                }
                // Setting flag to 1 marks records that came from the server before they are saved.
                for (bodyFat in data) {
                    bodyFat.flag = 1
                }
                //保存DB
                BodyFatRepository.Companion.getInstance().saveAll(data)
                bodyFatPage += 1
                bus.getAllUserBodyDataFromServer()
            }
        })
    }

    /** 拉取设备列表 */
    fun getAllDeviceByAccountIdFromServer() {
        // A single request with no paging; an empty device list shows the binding guide instead of
        // loading devices.
        if (AppPreferences.isAccountIdEmpty) {
            return
        }

        val bus = this
        getDeviceApi().getUserAllDeviceList(AppPreferences.getAccountId()).subscribe(
            object : NetDataObserverImpl<ArrayList<Device>?>() {
                override fun onResponse(data: ArrayList<Device>?, responseCode: Int) {
                    if (data == null || data.isEmpty()) {
                        view?.showBindingGuide()
                        return
                    }
                    // Devices from the server get flag 1 and are saved before loadDevicesInfo
                    // runs, so it sees the new rows.
                    for (device in data) {
                        device.flag = 1
                    }
                    //保存DB
                    DeviceRepository.Companion.getInstance().saveDeviceList(data)
                    bus.loadDevicesInfo()
                }
            }
        )
    }

    /**
     * 增量拉取体脂体脂数据
     */
    fun getUserBodyDataFromServerByTime(maxTime: Long = 0) {
        // A maxTime of 0, which is the default, switches to the full pull from page 1. Any other
        // value pages through the records newer than that time using incrementalPage.
        if (AppPreferences.isAccountIdEmpty) {
            LogUtils.logWithAppTag("游客模式，不拉取数据")
            return
        }
        //首先需要判断本地数据是否为空
        if (maxTime == 0L) {
            LogUtils.logWithAppTag("增量拉取设备数据，本地还没有数据，调用拉取全部数据")
            bodyFatPage = 1
            this.getAllUserBodyDataFromServer()
            return
        }
        LogUtils.logWithAppTag("增量拉取设备数据，本地已经有数据，调用增量拉取数据")
        val bus = this
        ApiManager.getApi(BodyFatApi::class.java).getBodyFatListSince(
            incrementalPage,
            maxTime
        ).subscribe(object : NetDataObserverImpl<ArrayList<BodyFat>?>() {
            // Each non-empty page is saved and then requested again with the same maxTime and the
            // next incrementalPage, until a page comes back empty.
            override fun onResponse(data: ArrayList<BodyFat>?, responseCode: Int) {
                LogUtils.logWithAppTag("增量拉取设备数据，本地已经有数据，调用增量拉取数据 size:" + (if (data == null) 0 else data.size))
                // At the end, the rebuild status is stored and incrementalPage is reset. The
                // coffee pull then starts with bodyFatPage at its current value, which this path
                // does not reset.
                if (data == null || data.isEmpty()) {
                    //数据重构状态需要保存
                    AppPreferences.rebuildBodyFatStatus = 1
                    incrementalPage = 1
                    LogUtils.logWithAppTag("HealthPresenter 增量拉取设备数据，本地已经有数据，调用增量拉取数据 增量拉取完成")
                    LogUtils.logWithAppTag("HealthPresenter getLastBodyData")
                    bus.loadLastBodyData()
                    bus.fetchCoffeeRecords()
                    return
                }
                for (bodyFat in data) {
                    bodyFat.flag = 1
                }
                //保存DB
                BodyFatRepository.Companion.getInstance().saveAll(data)
                incrementalPage += 1
                bus.getUserBodyDataFromServerByTime(maxTime)
            }
        })
    }

    /** 拉取咖啡记录 */
    fun fetchCoffeeRecords() {
        // Pages through coffee records using the shared bodyFatPage counter. Each page is upserted
        // and the next one is requested, until a page comes back empty.
        if (AppPreferences.isAccountIdEmpty) {
            return
        }
        LogUtils.logWithAppTag("getUserCoffeeBrewingListFromServer 开始拉取咖啡记录")
        val bus = this
        getDeviceApi().getCoffeeRecordList(
            bodyFatPage
        ).subscribe(
            object : NetDataObserverImpl<ArrayList<CoffeeRecordModel>?>() {
                override fun onResponse(
                    data: ArrayList<CoffeeRecordModel>?, responseCode: Int
                ) {
                    if (data == null || data.isEmpty()) {
                        // Resetting the counter to 1 leaves it ready for the next body-fat or
                        // coffee chain.
                        bodyFatPage = 1
                        LogUtils.logWithAppTag("getUserCoffeeBrewingListFromServer 咖啡记录拉取完成")
                        return
                    }
                    for (coffeeRecordModel in data) {
                        coffeeRecordModel.flag = 1
                    }
                    //保存DB
                    CoffeeRecordModelDBManager.Companion.getInstance()
                        .insertOrReplaceRecords(data)

                    bodyFatPage += 1
                    bus.fetchCoffeeRecords()
                }
            })
    }

    /** 数据重构 */
    suspend fun rebuildBodyFatData() {
        // The whole rebuild runs on the IO dispatcher, so the database loop stays off the caller's
        // thread.
        withContext(Dispatchers.IO) {
            val start = System.currentTimeMillis()
            LogUtils.logAtLevel(messages = arrayOf("数据重构开始时间:$start"))
            val all = BodyFatRepository.Companion.getInstance().getAllRecords()
            if (all.isNotEmpty()) {
                for (bodyFat in all) {
                    // Each record is rebuilt and saved on its own, so an exception partway through
                    // leaves the earlier records already rewritten.
                    val bodyFat = BodyFatHelper.rebuildBodyFat(bodyFat)
                    //保存数据
                    BodyFatRepository.Companion.getInstance().save(bodyFat)
                }
                val end = System.currentTimeMillis()
                LogUtils.logAtLevel(messages = arrayOf("数据重构结束时间:$end"))
            }
        }
    }

    /**
     * 加载食物报告状态
     */
    fun loadFoodReportStatus() {
        val am = AppPreferences
        // The server is asked only while the enabled flag is set. The callback clears the flag, so
        // later calls rely on the stored foodReportStatus.
        if (am.isEnabled()) {
            ApiQueryHelper.queryCalorieFoodHistory(
                1,
                10
            ) { objects ->
                AppPreferences.setEnabled(false)
                // An empty or null history stores status 0; any returned entry stores status 1.
                if (objects == null || objects.isEmpty()) {
                    AppPreferences.foodReportStatus = 0
                    refreshLocalData(false)
                    return@queryCalorieFoodHistory
                }
                AppPreferences.foodReportStatus = 1
                refreshLocalData(true)
            }
        } else {
            //根据上次记录显示
            refreshLocalData(am.foodReportStatus == 1)
        }
    }

    /**
     * 刷新本地数据
     */
    fun refreshLocalData(isFood: Boolean) {
        val hasBodyData = BodyFatRepository.Companion.getInstance().hasRecords()
        val accountDevices = DeviceRepository.Companion.getInstance()
            .accountDevicesExceptTypes
        val d14 = DeviceRepository.Companion.getInstance()
            .getDevicesOfTypes4to6()
    }

    /**
     * 加载近7天饮水总量
     */
    fun loadWaterLastSeven() {
        // Today's date is the end of the seven-day window.
        val endDate = DateUtils.formatDateDay(System.currentTimeMillis())
        WaterRecordHelper.queryLastSeven(
            endDate,
            7
        ) { list: List<WaterChartVo>? ->
            val waterChartList = ArrayList<Double>()
            // The days are sorted by date ascending, so the chart runs from oldest to newest; a
            // null result sends an empty list.
            val sortedList = list?.sortedBy { it.date }

            if (sortedList != null) {
                for (waterChartVo in sortedList) {
                    waterChartList.add(waterChartVo.totalMl.toDouble())
                }
            }
            view?.getWaterLastSevenSuccess(waterChartList)
        }
    }

    /**
     * 加载饮水详情
     */
    fun loadWaterToday() {
        val uid = AppPreferences.uid
        val today = DateUtils.formatDateDay(System.currentTimeMillis())
        // Today's record goes to the view unchanged, which may be null.
        WaterRecordHelper.queryToday(today, uid) { data: WaterTodayVo? ->
            view?.getWaterTodaySuccess(data)
        }
    }

    /**
     * 显示用户体脂目标
     */
    fun showBodyFatTarget() {
        view?.setUserBodyFatTarget()
    }

    /**
     * 显示用户体重目标
     */
    fun showWeightTarget() {
        view?.setUserWeightTarget()
    }

    /**
     * 保存用户信息并上传到服务器，游客模式只保存到本地
     */
    fun updateUserInfo(userInfo: UserInfo) {
        // In guest mode the user is saved locally only, with isDelete set to 0 and no upload.
        if (AppPreferences.isAccountIdEmpty) {
            //本地创建
            userInfo.isDelete = 0
            UserInfoRepository.Companion.getInstance().saveUserInfo(userInfo)
            return
        }
        ApiManager.getUserApi().uploadUserInfo(userInfo)
            .subscribe(object : NetDataObserverImpl<Any?>() {
                // Shows the server's message when there is a response envelope, and the translated
                // fallback when that message is null.
                override fun onResponseCode(vo: ContentVo<*>?) {
                    if (vo != null) {
                        ToastUtils.show(vo.msg ?: AppPreferences.translate("SHI_BAI"))
                    }
                }

                // The local copy is saved only after the server accepts it, and flag 1 marks it as
                // uploaded.
                override fun onResponse(data: Any?, responseCode: Int) {
                    userInfo.isDelete = 0
                    userInfo.flag = 1
                    //保存UsersInfo到本地
                    UserInfoRepository.Companion.getInstance().saveUserInfo(userInfo)
                }
            })
    }

    /**
     * 上传老版本体脂记录的数据
     */
    fun uploadHistoryDataAt(dataList: List<DeviceHistoryData>) {
        // Processing starts from the current claimIndex, and the counters are reset only when a
        // pass finishes. Two passes running at the same time would share the index. The view
        // receives the list size, not the success count.
        if (claimIndex >= dataList.size) {
            claimIndex = 0
            claimSuccessCount = 0
            //全部执行完毕
            view?.getDeviceHistoryDataByAccSuccess(dataList.size)
            return
        }
        val deviceHistoryData = dataList[claimIndex]
        // The stored user for the record's uid supplies the data needed to build the body-fat
        // record.
        val userInfo =
            UserInfoRepository.Companion.getInstance()
                .findByUid(deviceHistoryData.uid)
        if (userInfo != null) {
            // Example with three records: the first has no stored user, so it is skipped; the
            // second uploads, making claimIndex 2 and claimSuccessCount 1; the third fails, making
            // claimIndex 3; the pass then ends and reports 3.
            val bodyFat = BodyFatHelper.createBodyFatFromHistory(userInfo, deviceHistoryData)
            //修正数据
            BodyFatHelper.applyDeviceCorrections(bodyFat)
            //上传数据
            ApiManager.getApi(BodyFatApi::class.java).uploadClaimBodyDataInfo(
                bodyFat
            ).subscribe(object : NetDataObserverImpl<Any?>() {
                // On success the legacy row is deleted by infoId and the converted record is saved
                // with flag 1, so it is not claimed again.
                override fun onResponse(data: Any?, responseCode: Int) {
                    //删除老版本的数据
                    DeviceHistoryStore.getInstance().deleteByInfoId(bodyFat.infoId)
                    bodyFat.flag = 1 //设置成功
                    //保存数据
                    BodyFatRepository.Companion.getInstance().save(bodyFat)
                    // For uploaded records the index moves on only inside the callbacks, so they
                    // upload one at a time in list order, each waiting for the previous response.
                    claimIndex++
                    claimSuccessCount++
                    syncBodyFat(bodyFat)
                    uploadHistoryDataAt(dataList)
                }

                // A failed upload is skipped and the legacy row is kept, so a later pass can retry
                // it.
                override fun onError(error: Throwable) {
                    super.onError(error)
                    claimIndex++
                    uploadHistoryDataAt(dataList)
                }

                override fun onFailure(errorMessage: String?) {
                    super.onFailure(errorMessage)
                    claimIndex++
                    uploadHistoryDataAt(dataList)
                }
            })
        } else {
            // A record with no stored user is skipped at once, and the next record is tried
            // synchronously inside this call.
            claimIndex++
            uploadHistoryDataAt(dataList)
        }
    }

    /** Re-reads the account's devices from the local database for the view. */
    fun refreshDeviceList() {
        loadDevicesInfo()
    }

    /** Re-reads the current user from the local database for the view. */
    fun refreshUserInfo() {
        loadUserInfo()
    }

    /** Re-reads the current user's latest measurement for the view. */
    fun refreshBodyFatInfo() {
        loadLastBodyData()
    }

    /**
     * The day's configuration of the home cards: whether the account has food reports (which
     * cards to show) and the day's food report with its calorie target.
     */
    fun getConfigInfoFromDB(uid: String, yyyyMMddTime: String) {
        // Two independent queries are started, and their results may reach the view in either
        // order.
        loadFoodReportStatus()
        countByDateByUid(uid, yyyyMMddTime)
    }

    /** Food report state, from the cached status once the server has answered. */
    fun loadFoodReportCache(type: Int) {
        loadFoodReportStatus()
    }

    /** Today's water intake. */
    fun loadWaterReportCache(type: Int) {
        loadWaterToday()
    }

    /** Water card: today's intake and the last seven days. */
    fun loadWaterData() {
        // Today's intake and the seven-day series are requested separately and arrive through
        // separate view callbacks.
        loadWaterToday()
        loadWaterLastSeven()
    }

    /** Body-data card of the current user: the latest measurement and the last two for the change. */
    fun loadBodyFatList(uid: String, yyyyMMddTime: String) {
        loadLastBodyData()
        loadLastTwoBodyFat()
    }
}
