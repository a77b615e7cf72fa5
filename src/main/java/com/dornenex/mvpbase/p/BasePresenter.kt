/*
 * A presenter base that gives its view cached user, body-fat and device records, uploads records
 * that have not yet synced, and passes each body-fat reading on to outside health services. The
 * view is read through getView(), so once clearView runs, every view callback in this class is
 * skipped. Server calls use subscribe with NetDataObserverImpl observers, and the upload observers
 * set flag = 1 on success. uploadBodyData and uploadClaimBodyData also call syncBodyFat, which
 * sends a main user's reading to FitbitAuth, GoogleFitManager, HealthConnectUtil and the
 * third-party URLs listed in AppPreferences. The upload methods return early when the account ID
 * is empty.
 */
package com.dornenex.mvpbase.p

import com.dornenex.mvpbase.api.BodyFatApi
import kotlinx.coroutines.launch
import unnamed.getDeviceApi
import unnamed.ApiManager
import android.content.Context
import android.os.Build
import com.dornenex.mvpbase.api.ClaimDeviceHistoryDataVo
import com.dornenex.mvpbase.api.FoodAiRecognizeQuota
import com.dornenex.mvpbase.api.LocalData
import com.dornenex.mvpbase.model.AgreementVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.gson.GsonFactory
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import unnamed.AppPreferences
import unnamed.BodyFatRepository
import unnamed.BaseView
import unnamed.DateUtils
import unnamed.DeviceRepository
import unnamed.FitbitAuth
import unnamed.GoogleFitManager
import unnamed.HealthConnectRecordWriter
import unnamed.HealthConnectUtil
import unnamed.ThirdPartyDataSender
import unnamed.ToastUtils
import unnamed.UserInfoRepository

open class BasePresenter<V : BaseView>(mView: V) : CoroutineScope {

    /**
     * Main dispatcher plus a SupervisorJob, so a failing child coroutine does not cancel the scope
     * or its sibling coroutines.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * The scope is passed through, so a bare launch inside the presenter, as in syncBodyFat, runs
     * under this job on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * The constructor's view, kept here so that createViewRef can wrap it the first time
     * viewReference is read.
     */
    private val initialView: V = mView
    /**
     * The lazy delegate builds the WeakReference once and keeps it, so a reference cleared by
     * clearView stays cleared.
     */
    private val viewReference: WeakReference<V> by lazy { createViewRef(this) }

    /**
     * Subclasses that override getViewRef change what every view callback here reaches.
     */
    open fun getView(): V? = getViewRef().get()

    /**
     * The attached view, or null once cleared (the property form of getView()).
     */
    val view: V?
        @JvmName("viewOrNull") get() = getView()

    open fun getViewRef(): WeakReference<V> = viewReference

    /**
     * After this call getView returns null, isViewDetached is true and getContext is null. The
     * clear cannot be undone because the lazy reference is never rebuilt.
     */
    open fun clearView() {
            getViewRef().clear()
    }

    fun isViewDetached(): Boolean = getView() == null

    /**
     * This reads the view's mContext, so it is null whenever the view is detached.
     */
    fun getContext(): Context? = getView()?.mContext

    val context: Context?
        @JvmName("contextOrNull") get() = getContext()

    /**
     * Looks up the current AppPreferences.uid. If no record exists, the view is not told at all.
     * Compare loadUserInfoById, which calls getUserIsNull in that case.
     */
    open fun loadUserInfo() {
        val mainUser: UserInfo? =
            UserInfoRepository.getInstance().findByUid(AppPreferences.uid)
        mainUser?.let {
            getView()?.getUserInfoSuccess(it)
        }

    }

    open fun loadLastBodyData() {
        val bodyFat: BodyFat? = BodyFatRepository.getInstance().getLatestByUid(AppPreferences.uid)
        LogUtils.instance.logWithAppTag(
            "BasePresenter getLastBodyData " +
                    "测量最新的数据:${bodyFat?.weightKg}kg deviceSettingCode:${bodyFat?.deviceSettingCode}"
        )
        // The reading may be null when the user has none, and the view receives it as is.
        getView()?.getLastBodyFatSuccess(bodyFat)
    }

    /**
     * The full account device list always goes to the view, even when it is null. A second list,
     * without the excluded types, drives a one-time unit setup.
     */
    open fun loadDevicesInfo() {
        val settingDeviceList: List<Device>? =
            DeviceRepository.getInstance().getAccountDeviceList()
        getView()?.getDevicesInfoSuccess(settingDeviceList)
        val allDeviceNoFoodScaleList: List<Device>? =
            DeviceRepository.getInstance().getAccountDevicesExceptTypes()
        // When the list is null or empty, the method returns before the flag is reset.
        // initDeviceUnit stays 1 until some device exists.
        if (allDeviceNoFoodScaleList.isNullOrEmpty()) {
            return
        }
        Logger.d("getDevicesInfo getAllDeviceNoFoodScaleList:${allDeviceNoFoodScaleList.size}和SettingManagerMMKV.getIsInitDeviceUnit() = ${AppPreferences.initDeviceUnit}")
        //需要初始化设备单位时，按应用的体重单位为每台设备重新赋值
        if (AppPreferences.initDeviceUnit == 1) {
            // Each device gets the legacy code for the app's current weight unit and is saved one
            // at a time.
            for (device in allDeviceNoFoodScaleList) {
                val appWeightUnit: String = AppPreferences.weightUnitString
                device.deviceUnit = AppPreferences.getLegacyWeightUnitCode(appWeightUnit)
                DeviceRepository.getInstance().saveDevice(device)
            }
            // The flag is reset only after every device is saved, so later calls skip this step.
            AppPreferences.initDeviceUnit = 0

        }

    }

    /**
     * Works like loadUserInfo but is keyed by AppPreferences.mainUid instead of the current uid.
     */
    fun loadLoginUserInfo() {
        UserInfoRepository.getInstance().findByUid(AppPreferences.mainUid)?.let {
            getView()?.getUserInfoSuccess(it)
        }
    }


    //根据uid 获取到缓存的用户信息
    open fun loadUserInfoById(uid: String) {
        val userInfo: UserInfo? = UserInfoRepository.getInstance().findByUid(uid)
        // A missing record calls getUserIsNull, so the view can tell that apart from a found user.
        if (userInfo != null) getView()?.getUserInfoSuccess(userInfo) else getView()?.getUserIsNull()
    }

    /**
     * The uid defaults to the current user. Each unsynced reading goes through uploadBodyData, so
     * it is also passed to the outside services.
     */
    fun uploadBodyDataByUid(uid: String = AppPreferences.uid) {
        val uploadBodyDataList = BodyFatRepository.getInstance().getUnsyncedByUid(uid)
        //1.先判断是否有accountID 没有则不上传
        if (AppPreferences.isAccountIdEmpty) {
            return
        }
        // A null list uploads nothing.
        uploadBodyDataList?.forEach { bodyFat ->
            uploadBodyData(bodyFat)
        }
    }

    /**
     * One network call is made per device, and none of them is awaited. Each device is stamped
     * with the account ID before it is sent. DeviceUploadObserver then stores the server's
     * deviceId and sets flag = 1.
     */
    fun uploadDevices() {
        //1.先判断是否有accountID 没有则不上传
        if (AppPreferences.isAccountIdEmpty) {
            return
        }
        //2.上传未同步的设备
        val uploadDeviceList = DeviceRepository.getInstance().getUnflaggedDevices()
        uploadDeviceList?.forEach { device ->
            device.accountId = AppPreferences.accountId

            ApiManager.getUserApi().addUserDevice(device).subscribe(DeviceUploadObserver(device))
        }
    }

    /**
     * Works like uploadBodyDataByUid but takes the unsynced readings of all users.
     */
    fun uploadAllLocalBodyData() {
        val uploadBodyDataList = BodyFatRepository.getInstance().getUnsynced()
        //1.先判断是否有accountID 没有则不上传
        if (AppPreferences.isAccountIdEmpty) {
            return
        }
        uploadBodyDataList?.forEach { bodyFat ->
            uploadBodyData(bodyFat)
        }
    }

    fun uploadBodyData(bodyFat: BodyFat) {
        // syncBodyFat runs right after the call starts, not from the observer. Outside services
        // get the reading whatever the server answers.
        ApiManager.getApi(BodyFatApi::class.java).uploadBodyDataInfo(bodyFat).subscribe(BodyDataUploadObserver(bodyFat))
        //同步的到fitbit
        syncBodyFat(bodyFat)
    }

    fun uploadClaimBodyData(bodyFat: BodyFat) {
        // On success, ClaimBodyDataUploadObserver also deletes the pending claim record for this
        // reading.
        ApiManager.getApi(BodyFatApi::class.java).uploadClaimBodyDataInfo(bodyFat).subscribe(ClaimBodyDataUploadObserver(bodyFat))
        //同步的到fitbit
        syncBodyFat(bodyFat)
    }

    /**
     * Only readings whose uid belongs to a main user go anywhere. The four targets are checked one
     * after another, and each has its own conditions.
     */
    fun syncBodyFat(bodyFat: BodyFat) {

        //主账户那些需要同步FitBit

        val isMainUserByUid = UserInfoRepository.getInstance().isMainUserByUid(bodyFat.uid)

        // Fitbit also needs its own preference switch. The upload starts in a coroutine on the
        // presenter's scope.
        if (isMainUserByUid && AppPreferences.isFitbitOpen) {
            launch(Dispatchers.Main) {


                val accessToken = AppPreferences.fitbitAccessToken
                val refreshToken = AppPreferences.fitbitRefreshToken
                val userId = AppPreferences.fitbitUserId
                // The date and the time both come from the reading's timestamp and are passed as
                // separate strings.
                val date = DateUtils.formatDateOnly(bodyFat.timestamp)
                val time = DateUtils.formatTime(bodyFat.timestamp)

                // The callback result is only written to the log.
                FitbitAuth.uploadWeightAndFat(
                    accessToken = accessToken,
                    refreshToken = refreshToken,
                    fitbitUserId = userId,
                    weightKg = bodyFat.weightKg,
                    fatPercent = bodyFat.fat,
                    dateOnly = date,
                    time = time,
                    callback = { isSuccess, error ->

                        logFitbitResult(
                            isSuccess,
                            error
                        )
                    });
            }
        }
        //只同步主账户的数据

        val isMainUser = isMainUserByUid

        // Google Fit gets data only when it is authorized. Weight is always written, while fat,
        // heart rate and BMR are written only when they are above zero.
        if (AppConfigCommon.getAppContext() != null && isMainUser) {
            AppConfigCommon.getAppContext()?.let {
                if (GoogleFitManager.isAuthorized(it)) {
                    GoogleFitManager.insertWeight(
                        AppConfigCommon.getAppContext()!!,
                        bodyFat.weightKg.toFloat()
                    )
                    if (bodyFat.fat > 0.0) {
                        GoogleFitManager.insertBodyFat(
                            AppConfigCommon.getAppContext()!!,
                            bodyFat.fat.toFloat()
                        )
                    }
                    if (bodyFat.heartRate > 0) {
                        GoogleFitManager.insertHeartRate(
                            AppConfigCommon.getAppContext()!!,
                            bodyFat.heartRate
                        )
                    }
                    if (bodyFat.bmr > 0) {
                        GoogleFitManager.insertBasalMetabolism(
                            AppConfigCommon.getAppContext()!!,
                            bodyFat.bmr
                        )
                    }
                }
            }
        }

        // Health Connect 写入数据
        // 同步到Health Connect：只有在有权限时才写入，且只同步主账号的数据
        if (AppConfigCommon.getAppContext() != null && isMainUser) {
            // An exception from the permission check is logged and not rethrown, so the
            // third-party step below still runs.
            try {
                val healthConnectUtil = HealthConnectUtil
                // writeHealthConnect gets the permission result from the callback and writes
                // nothing when it is false.
                val appContext = AppConfigCommon.getAppContext()!!
                // 检查权限并写入数据
                healthConnectUtil.checkPermissions(appContext) { isFit ->
                    writeHealthConnect(bodyFat, isFit)
                }
            } catch (e: Exception) {
                LogUtils.instance.logInfoTagged("BasePresenter", "Health Connect check permissions failed: ${e.message}")
            }
        }

        //同步到第三方
        //同步第三方服务
        val localDataString = AppPreferences.thirdPartyServiceList
        // An empty JSON string means no third-party services are set up.
        if (localDataString.isNotEmpty() && isMainUser) {
            // LocalDataTypeToken carries the generic ArrayList<LocalData> type, so Gson builds
            // LocalData elements instead of plain maps.
            val localDataList = GsonFactory.getSingletonGson().fromJson<ArrayList<LocalData>>(
                localDataString,
                LocalDataTypeToken().type
            )
            // A null or empty parsed list sends nothing.
            localDataList?.takeIf { it.isNotEmpty() }?.forEach {
                // Status is stored per service id, and only services with status 1 receive the
                // reading at their url.
                val status = AppPreferences.getMyselfThirdHealthStatus(it.id)
                // 状态为1时才上传到该第三方服务
                if (status == 1) {
                    ThirdPartyDataSender.sendData(it.url, bodyFat)
                }
            }
        }

    }

    /**
     * Each SendSmsType sends a type string of the same name and calls its own view callback once
     * the server responds.
     */
    fun sendSmsCode2(phoneNum: String, sendSmsType: SendSmsType) {
        when (sendSmsType) {
            SendSmsType.UH_LOGIN -> {
                //1.登录发送验证码
                ApiManager.getUserApi().sendSmsCode(phoneNum, "UH_LOGIN").subscribe(object : NetDataObserverImpl<Any>() {
                    override fun onResponse(response: Any?, statusCode: Int) {
                        getView()?.sendLoginSmsCodeSuccess()
                    }
                })
            }

            SendSmsType.UH_UPDATE_PASSWORD -> {
                //1.发送修改密码验证码
                ApiManager.getUserApi().sendSmsCode(
                    phoneNum,
                    "UH_UPDATE_PASSWORD"
                ).subscribe(
                    object : NetDataObserverImpl<Any>() {
                        override fun onResponse(response: Any?, statusCode: Int) {
                            getView()?.sendUpdatePasswordSmsCodeSuccess()
                        }
                    })
            }

            SendSmsType.UH_UPDATE_PHONE -> {
                //1.发送修改手机号验证码
                ApiManager.getUserApi().sendSmsCode(
                    phoneNum,
                    "UH_UPDATE_PHONE"
                ).subscribe(
                    object : NetDataObserverImpl<Any>() {
                        override fun onResponse(response: Any?, statusCode: Int) {
                            getView()?.sendUpdatePhoneSmsCodeSuccess()
                        }
                    })
            }
        }
    }

    /**
     * After the server deletes the user, the local record is removed. If that uid was the current
     * one, the current uid moves to the account's main user and views are marked for refresh. If
     * no main user is found, uid is left unchanged.
     */
    fun deleteUser(uid: String) {
        ApiManager.getUserApi().deleteUserInfo(uid).subscribe(object : NetDataObserverImpl<Any>() {
            override fun onResponse(response_: Any?, statusCode: Int) {
                UserInfoRepository.getInstance().deleteByUid(uid)
                //判断被删除的uid 是否是当前正则使用的uid
                if (uid == AppPreferences.uid) {
                    val findMainUser =
                        UserInfoRepository.getInstance()
                            .findMainUserByAccountId(AppPreferences.accountId)
                    findMainUser?.let {
                        AppPreferences.uid = it.uid
                        BaseActivity.setNeedRefreshUserInfo(true)
                    }

                }
                ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
                getView()?.deleteUserInfoSuccess()
            }
        })
    }


    /**
     * Type 1 stores the privacy policy URL and type 2 stores the user terms URL. Other types are
     * ignored. When a type appears twice, the later entry wins. A null or empty list leaves the
     * stored URLs as they are.
     */
    fun loadAgreements() {
        ApiManager.getUserApi().getAgreementList().subscribe(object : NetDataObserverImpl<List<AgreementVo>>() {
            override fun onResponse(response_: List<AgreementVo>?, statusCode: Int) {
                val agreementVoList: List<AgreementVo>? = response_
                if (!agreementVoList.isNullOrEmpty()) {
                    agreementVoList.forEach {
                        if (it.agreementType == 1) {
                            AppPreferences.privacyPolicyUrl = it.agreementUrl
                        } else if (it.agreementType == 2) {
                            AppPreferences.userTermsUrl = it.agreementUrl
                        }
                    }
                }
            }
        })
    }

    /**
     * Shows the translated success toast once the server accepts the claim request.
     */
    fun claimHistoryData2(claimDeviceHistoryData: ClaimDeviceHistoryDataVo) {
        getDeviceApi().claimHistoryData(claimDeviceHistoryData).subscribe(object : NetDataObserverImpl<Any>() {
            override fun onResponse(map: Any?, code: Int) {

                if (claimDeviceHistoryData.isClaim == 1) {
                    ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
                } else {
                    ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
                }
            }

        }
    )
    }


    /**
     * Each constant's name is the exact type string that sendSmsCode2 sends to the server.
     */
    enum class SendSmsType {
        UH_LOGIN,
        UH_UPDATE_PASSWORD,
        UH_UPDATE_PHONE
    }

    /**
     * A non-null response shows the remaining count and stores it in dailyFoodAiCount. A null
     * response changes nothing.
     */
    fun loadFoodAiQuota() {

        ApiManager.getUserApi().getFoodAiRecognizeQuota().subscribe(object : NetDataObserverImpl<FoodAiRecognizeQuota>() {
            override fun onResponse(data: FoodAiRecognizeQuota?, count: Int) {
                if (data != null) {
                    ToastUtils.show("AI食物识别剩余次数：${data.remaining}")
                    AppPreferences.dailyFoodAiCount = data.remaining
                }

            }

        })
    }

    companion object {
        /**
         * The type parameter V here is separate from the class's own V. The casts are unchecked
         * and are only allowed because generics are erased at runtime.
         */
        private fun <V : BaseView> createViewRef(presenter: BasePresenter<*>): WeakReference<V> {
            return WeakReference(presenter.initialView as V?) as WeakReference<V>
        }

        /**
         * 将体脂数据写入 Health Connect
         *
         * @param bodyFat 体脂数据
         * @param isFitHealthConnect 是否已授权 Health Connect
         */
        private fun writeHealthConnect(bodyFat: BodyFat, isFitHealthConnect: Boolean) {
            // This is a fresh IO scope, not the presenter's scope. Clearing the view does not stop
            // these writes.
            if (isFitHealthConnect) {
                // The writer's inserts suspend, so they run in a coroutine of their own.
                CoroutineScope(Dispatchers.IO).launch {
                // A single try covers every insert, so the first insert that throws skips the
                // rest, and the error is logged.
                try {
                    val context = AppConfigCommon.getAppContext()!!
                    val writer = HealthConnectRecordWriter(context)
                    
                    // Nothing is written below API 26.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (bodyFat.weightKg > 0.0) {
                            writer.insertWeight(bodyFat.weightKg)
                        }
                        if (bodyFat.fat > 0.0) {
                            writer.insertBodyFat(bodyFat.fat)
                        }
                        if (bodyFat.heartRate > 0) {
                            writer.insertHeartRate(bodyFat.heartRate)
                        }
                        if (bodyFat.bmr > 0) {
                            writer.insertBasalMetabolism(bodyFat.bmr)
                        }
                        if (bodyFat.boneKg > 0) {
                            writer.insertBoneMass(bodyFat.boneKg)
                        }
                        // A stored water mass is preferred. Otherwise the mass is derived from the
                        // percentage.
                        if (bodyFat.waterKg > 0) {
                            writer.insertBodyWater(bodyFat.waterKg)
                        } else if (bodyFat.waterPercentage > 0) {
                            // For example, with waterPercentage 55.0 and weightKg 70.0, (55.0 /
                            // 100) * 70.0 = 38.5 kg.
                            val waterByPercentageInKg = (bodyFat.waterPercentage / 100) * bodyFat.weightKg
                            writer.insertBodyWater(waterByPercentageInKg)
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.instance.logInfoTagged("BasePresenter", "Health Connect write data failed: ${e.message}")
                }
                }
            }
        }

        /**
         * Writes the Fitbit upload result to the console only.
         */
        private fun logFitbitResult(isSuccess: Boolean?, error: String?) {
            LogUtils.instance.logToConsole("上传fitbit isSuccess:${isSuccess} error:=${error} hasNewAccessToken:=$")
        }
    }


}
