/*
 * Extension functions on DeviceBindingConnectActivity chain asynchronous scale steps during
 * binding. syncTimeLorre waits for the time sync callback, then fetchLocalFoodsAndBind reads the
 * foods stored on the device. If there are none, loadServerDefaultFoods requests defaults from the
 * server and registers a DefaultFoodSyncCallback, whose send state calls syncDefaultFoodLorre to
 * push them. Every outcome of that push ends in finishFoodSync, which reports bind success on the
 * next display state. readDeviceInfoAndBind is a separate chain that updates the device and then
 * binds it to the server.
 */
package unnamed

import com.dornenex.device.ui.bind.DeviceBindingConnectActivity
import com.dornenex.mvpbase.api.ServerFoodVo
import com.dornenex.mvpbase.api.XinmiaoFoodScaleDefault
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.db.bean.Device
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPScaleSendState

// =============================================================
// DeviceBindingConnectActivity 的挂载函数拆解
// =============================================================

/**
 * 获取本地已同步的食物数据，决定是否走默认食物下发或直接绑定成功。
 */
internal fun DeviceBindingConnectActivity.fetchLocalFoodsAndBind() {
    FoodScaleDeviceManager.readMeasureData(object : FoodInfoCallback {
        override fun onFoodInfoReceived(foodInfoList: MutableList<PPKorreFoodInfo>?) {
            // Null and empty lists both take the default-food path; any stored food skips it and
            // reports success at once.
            if (foodInfoList.isNullOrEmpty()) {
                Logger.d("getDeviceFoodList infos is null 本地没有食物则获取云端默认食物并下发给秤")
                loadServerDefaultFoods()
            } else {
                Logger.d("getDeviceFoodList infos is not null 本地有食物绑定成功")
                onDeviceBindSuccess()
            }
        }
    })
}

/**
 * 获取云端默认食物列表并准备下发。
 */
internal fun DeviceBindingConnectActivity.loadServerDefaultFoods() {
    val serverFoodVo = ServerFoodVo()
    // With no device model, deviceSettingId stays null and the request is still sent with it
    // unset.
    val deviceSettingId = DeviceManager.getDeviceModel()?.deviceSettingId
    serverFoodVo.deviceSettingId = deviceSettingId
    getDeviceApi().getDefaultFood(serverFoodVo)
        .subscribe(object : NetDataObserverImpl<List<XinmiaoFoodScaleDefault>?>() {
            override fun onResponse(t: List<XinmiaoFoodScaleDefault>?, code: Int) {
                // The response is not pushed here; it is held by the callback and synced only when
                // the measure callback reports a send state, so a null response reaches
                // syncDefaultFoodLorre as null.
                FoodScaleDeviceManager.setMeasureCallback(DefaultFoodSyncCallback(this@loadServerDefaultFoods, t))
            }
        })
}

/**
 * 读取设备信息，更新设备后绑定到服务器。
 */
internal fun DeviceBindingConnectActivity.readDeviceInfoAndBind() {
    Logger.d("${TAG}  readDeviceInfoLorre")
    FoodScaleDeviceManager.readDeviceInfo(object : DeviceInfoInterface {
        override fun onDeviceInfo(device: Device?) {
            Logger.d("${TAG}  readDeviceInfoLorre onDeviceInfo")
            // The device is updated before the server bind starts, even when the device passed in
            // is null.
            updateDevice(device)
            bindDeviceToServer()
        }
    })
}

/**
 * 将云端默认食物列表转为 korre 协议后下发到秤端。
 */
internal fun DeviceBindingConnectActivity.syncDefaultFoodLorre(list: List<XinmiaoFoodScaleDefault>?) {
    val defaultFoodList = mutableListOf<PPKorreFoodInfo>()
    // Each item is converted with its list position, e.g. the third default food gets index 2; a
    // null list adds nothing.
    list?.forEachIndexed { index, item ->
        defaultFoodList.add(item.toKorreFoodInfo(index))
    }

    // A null or empty server list skips the push but still goes through finishFoodSync, so the
    // flow still reaches bind success.
    if (defaultFoodList.isEmpty()) {
        Logger.d("${TAG} syncDefaultFood defaultFoodList is null")
        finishFoodSync()
    } else {
        FoodScaleDeviceManager.syncFoodInfoList(defaultFoodList, object : FoodInfoCallback {
            // Failure and success end the same way, so a failed default-food push does not stop
            // binding.
            override fun onSyncFail() {
                Logger.d("${TAG} syncDefaultFood syncFoodInfoFail")
                finishFoodSync()
            }

            override fun onSyncSuccess() {
                Logger.d("${TAG} syncDefaultFood syncFoodInfoSuccess")
                finishFoodSync()
            }
        })
    }
}

/**
 * 默认食物下发结束后，结束食物管理并回调绑定成功。
 */
internal fun DeviceBindingConnectActivity.finishFoodSync() {
    // Bind success waits for the next display send state rather than being reported directly; the
    // state value is ignored.
    FoodScaleDeviceManager.setDisplayCallback(object : SendStateCallback {
        override fun onSendState(state: PPScaleSendState?) {
            Logger.d("${TAG} syncDefaultFoodLorreEnd endFoodManager")
            onDeviceBindSuccess()
        }
    })
}

/**
 * 触发时间同步，无论结果如何都进入下一步。
 */
internal fun DeviceBindingConnectActivity.syncTimeLorre() {
    // The sync result is ignored; the local food check runs whatever it reports.
    FoodScaleDeviceManager.syncTime { _ ->
        Logger.d("${TAG} syncTimeLorre syncTime")
        fetchLocalFoodsAndBind()
    }
}
