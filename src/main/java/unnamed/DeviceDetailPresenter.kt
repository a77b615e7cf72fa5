package unnamed

import android.text.TextUtils
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.bodyindex.BodyIndexCalculator
import com.dornenex.mvpbase.api.BodyFatApi
import com.dornenex.mvpbase.api.DeviceImeiAIVo
import com.dornenex.mvpbase.api.DeviceUpdateVo
import com.dornenex.mvpbase.api.UserDeviceVo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.DeviceHistoryData

/**
 * Presenter of the body-scale detail screens: last result and trend of the current user, records
 * kept by the scale or the server that still need an owner, the device's permission check and
 * the device's own fields on the server.
 */
class DeviceDetailPresenter(deviceDetailView: DeviceDetailView) :
    BasePresenter<DeviceDetailView>(deviceDetailView) {

    /** Index of the server record being claimed by autoClaimData. */
    private var claimIndex = 0

    /** Records claimed successfully in the current autoClaimData run. */
    private var claimSuccessCount = 0

    /**
     * Builds the index list of the given (latest) measurement for the summary under the weight.
     * Indexes hidden by the record's device setting are left out.
     */
    fun saveLastBodyFat(bodyFat: BodyFat) {
        val pref = AppPreferences
        val bodyFatModel = BodyFatHelper.buildPeopleGeneral(bodyFat)
        val itemList: MutableList<BodyFatItemVo> = ArrayList()
        BodyIndexCalculator.calculateIndexes(
            bodyFatModel,
            DeviceUtils.toUnitType(pref.weightUnit),
            bodyFat.accuracyType,
            pref.weightUnitString,
            pref.translate("SUI"),
            pref.translate("FEN")
        ).forEach { vo -> if (vo != null) itemList.add(vo) }
        for (vo in itemList) {
            vo.timeStamp = bodyFat.timestamp
        }
        if (!TextUtils.isEmpty(bodyFat.deviceSettingCode)) {
            val hidden = DeviceUtils.getHiddenBodyItemTypes(bodyFat.deviceSettingCode)
            if (hidden.isNotEmpty()) {
                itemList.removeIf { hidden.contains(it.indexType) }
            }
        }
        getView()?.buildBodyFatDataSuccess(itemList, bodyFat)
    }

    /** The current user's last nine weights (weight above 0), oldest first, for the trend chart. */
    fun loadWeightData() {
        val sorted = BodyFatRepository.getInstance().getSortedByUid(AppPreferences.getUid()) ?: return
        val bodyFatList = sorted.filter { it.weightKg > 0 }.reversed().takeLast(9)
        getView()?.getWeightChartDataSuccess(bodyFatList)
    }

    /** Reloads the last result and the trend after new records were saved. */
    fun refreshBodyFat() {
        loadLastBodyData()
        loadWeightData()
    }

    /**
     * Asks the server whether this account may still use the device. Code 1222 means it may not;
     * data then holds the owner's name.
     */
    fun verifyDevicePermission(deviceId: Int) {
        getDeviceApi().hasDeviceUsePermission(UserDeviceVo(AppPreferences.getAccountId(), deviceId))
            .subscribe(object : NetDataObserverImpl<Any>() {
                override fun onResponse(data: Any?, statusCode: Int) {
                }

                override fun onResponseCode(t: ContentVo<*>?) {
                    if (t != null && t.code == 1222) {
                        getView()?.noDeviceUsePermission(t.data?.toString() ?: "", t.msg ?: "")
                    }
                }
            })
    }

    /**
     * Fetches the records the server holds for this account from shared or LTE scales and claims
     * each one whose user is known here, one after the other. The view gets the number claimed.
     */
    fun autoClaimData() {
        if (AppPreferences.isAccountIdEmpty) {
            return
        }
        getDeviceApi().getHistoryDataList(AppPreferences.getAccountId())
            .subscribe(object : NetDataObserverImpl<List<DeviceHistoryData>?>() {
                override fun onResponse(data: List<DeviceHistoryData>?, responseCode: Int) {
                    if (data.isNullOrEmpty()) {
                        return
                    }
                    claimIndex = 0
                    claimSuccessCount = 0
                    claimHistoryAt(data)
                }
            })
    }

    private fun claimHistoryAt(dataList: List<DeviceHistoryData>) {
        if (claimIndex >= dataList.size) {
            val count = claimSuccessCount
            claimIndex = 0
            claimSuccessCount = 0
            if (count > 0) {
                refreshBodyFat()
                getView()?.claimDataSuccess(count)
            }
            return
        }
        val history = dataList[claimIndex]
        // a record the scale kept for no known user has no uid: it waits for the claim screen
        val userInfo = history.uid?.let { UserInfoRepository.getInstance().findByUid(it) }
        if (userInfo == null) {
            claimIndex++
            claimHistoryAt(dataList)
            return
        }
        val bodyFat = BodyFatHelper.createBodyFatFromHistory(userInfo, history)
        BodyFatHelper.applyDeviceCorrections(bodyFat)
        ApiManager.getApi(BodyFatApi::class.java).uploadClaimBodyDataInfo(bodyFat)
            .subscribe(object : NetDataObserverImpl<Any?>() {
                override fun onResponse(data: Any?, responseCode: Int) {
                    bodyFat.flag = 1
                    BodyFatRepository.getInstance().save(bodyFat)
                    syncBodyFat(bodyFat)
                    claimIndex++
                    claimSuccessCount++
                    claimHistoryAt(dataList)
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    claimIndex++
                    claimHistoryAt(dataList)
                }

                override fun onFailure(errorMessage: String?) {
                    super.onFailure(errorMessage)
                    claimIndex++
                    claimHistoryAt(dataList)
                }
            })
    }

    /**
     * Fetches the records that could not be matched to a user and keeps them for the claim
     * screen; the view gets the number waiting.
     */
    fun checkAbnormalData() {
        if (AppPreferences.isAccountIdEmpty) {
            countDeviceHistoryData()
            return
        }
        getDeviceApi().getAbnormalDeviceHistoryData2(AppPreferences.getAccountId())
            .subscribe(object : NetDataObserverImpl<List<DeviceHistoryData>?>() {
                override fun onResponse(data: List<DeviceHistoryData>?, responseCode: Int) {
                    if (!data.isNullOrEmpty()) {
                        DeviceHistoryStore.getInstance().clearAll()
                        DeviceHistoryStore.getInstance().saveList(data)
                    }
                    countDeviceHistoryData()
                }
            })
    }

    /** Keeps records read from the scale that belong to no known user (tourist data) for claiming. */
    fun saveDeviceHistoryData(list: List<DeviceHistoryData>) {
        DeviceHistoryStore.getInstance().saveList(list)
        countDeviceHistoryData()
    }

    /** The history sync with the scale ended: show what it brought and upload the current user's records to the server. */
    fun onHistoryEnd() {
        refreshBodyFat()
        countDeviceHistoryData()
        uploadBodyDataByUid()
    }

    private fun countDeviceHistoryData() {
        val list = DeviceHistoryStore.getInstance().getAll()
        getView()?.getDeviceHistoryDataForServerSuccess(list?.size ?: 0)
    }

    /** Uploads the measurements the claim screen assigned to users and left pending. */
    fun updateHistoryList(waitList: List<BodyFat>) {
        for (bodyFat in waitList) {
            uploadClaimBodyData(bodyFat)
        }
        BodyFatClaimRepository.getInstance().clearAll()
        refreshBodyFat()
    }

    /** Saves the device's fields locally and sends name, versions and units to the server. */
    fun updateDevice(device: Device?) {
        if (device == null) return
        DeviceRepository.getInstance().saveDevice(device)
        if (AppPreferences.isAccountIdEmpty) return
        getDeviceApi().updateDevice(
            DeviceUpdateVo(
                AppPreferences.getAccountId(),
                device.deviceMac,
                device.name,
                device.firmwareRevision,
                device.modelNumber,
                device.timeType,
                device.deviceUnit,
                device.deviceUnitList
            )
        ).subscribe(object : NetDataObserverImpl<Any?>() {
            override fun onResponse(data: Any?, responseCode: Int) {
                LogUtils.logWithAppTag("updateDevice ${device.deviceMac} success")
            }
        })
    }

    /** Looks up the AI credentials of an LTE scale by its IMEI (the device's sn). */
    fun requestImei(device: Device?) {
        val imei = device?.sn
        if (imei.isNullOrBlank()) {
            getView()?.getIMEIFail(AppPreferences.translate("SHI_BAI"))
            return
        }
        getDeviceApi().getByImei(imei).subscribe(object : NetDataObserverImpl<DeviceImeiAIVo?>() {
            override fun onResponse(data: DeviceImeiAIVo?, responseCode: Int) {
                getView()?.getIMEISuccess(data)
            }

            override fun onFailure(errorMessage: String?) {
                getView()?.getIMEIFail(errorMessage)
            }
        })
    }
}
