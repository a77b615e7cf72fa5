/*
 * Routes the home screen to a scale device: a bottom selection dialog when two or more devices
 * exist, the single device directly when there is one, or the binding flow when there are none,
 * with each step gated by a Bluetooth scan or camera permission request. A second path keeps a
 * server-sent events stream open. initOkhttpSSECoroutine builds the stream and stores it in the
 * activity's realEventSource, and handleSseMessage turns each event into a health-fragment refresh
 * or an EventBus broadcast. When the stream closes or fails, a reconnect is scheduled through
 * CountdownController, and cancelSseSession stops the presenter session and clears the stored
 * source.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus

import android.content.Intent
import android.view.Gravity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.dornenex.device.ui.bind.BindDeviceTypeGuideActivity
import com.dornenex.device.ui.bind.BindDeviceTypeGuideActivity.Companion.JumType
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.health.dialog.DeviceSelectListMenuDialog.Builder
import com.dornenex.health.dialog.DeviceSelectListMenuDialog.DeviceMenuListener
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.camerax.FoodAiRecognitionActivity
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity.PermissionCallback
import com.dornenex.network.gson.GsonFactory
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.sse.RealEventSource
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener

private fun HomeActivity.openBindDeviceFlow() {
    requestBluetoothAndBind()
}

/**
 * Setting realEventSource to null after cancelling means a second call finds nothing to cancel and
 * only stops the presenter session again.
 */
fun HomeActivity.cancelSseSession() {
    presenter.stopSession()
    realEventSource?.let {
        it.cancel()
        realEventSource = null
    }
}

/**
 * The dialog is built on the tracked current activity rather than on this, and nothing is shown if
 * there is none. A null repository result becomes an empty list, so the dialog can still offer
 * adding a device. tag is passed unchanged to connectScaleDevice.
 */
fun HomeActivity.showDeviceSelectDialog(tag: Int = 1) {
    val deviceList = DeviceRepository.getInstance().getDevicesOfTypes4to6() ?: ArrayList<Device>()
    val context = ActivityTracker.instance.currentActivity ?: return
    Builder(context).setAddDeviceEnabled(true).setData(deviceList).setTitleText(AppPreferences.translate("selectDevice")).setCancelable(true).setGravity(Gravity.BOTTOM).setListener(object : DeviceMenuListener<Device> {
        override fun onCancel(dialog: BaseDialog?) {
            super.onCancel(dialog)
        }

        override fun onAddDevice(dialog: BaseDialog?) {
            openBindDeviceFlow()
        }

        override fun onItemSelected(dialog: BaseDialog?, position: Int, item: Device, isCameraItem: Boolean) {
            // A camera row opens food recognition and returns before any device connection is
            // attempted.
            if (isCameraItem) {
                openFoodAiCamera()
                return
            }
            connectScaleDevice(item, tag)
        }
    }).show()
}

fun HomeActivity.openFoodAiCamera() {
    applyForPermission(PermissionType.CAMERA, object : PermissionCallback {
        override fun onGranted(permissions: List<String?>, isGranted: Boolean) {
            if (isGranted) {
                val intent = Intent(mContext, FoodAiRecognitionActivity::class.java)
                startActivity(intent)
            }
        }
    })
}

/**
 * A permission request is made only when checkForPermission returns true; otherwise the
 * save-weight hint opens immediately. A null MAC becomes an empty string for the hint, but it is
 * passed as-is to the detail launcher.
 */
fun HomeActivity.connectDeviceWithPermission(device: Device, tag: Int) {
    if (checkForPermission(PermissionType.BLUETOOTH_SCAN)) {
        applyForPermission(PermissionType.BLUETOOTH_SCAN, object : PermissionCallback {
            override fun onGranted(permissions: List<String?>, isGranted: Boolean) {
                if (isGranted) {
                    DeviceDetailLauncher.startFoodScaleDetail(this@connectDeviceWithPermission, device.deviceMac)
                } else {
                    DeviceHelper.openPermissionHintSaveWeight(this@connectDeviceWithPermission, 2, device.deviceMac ?: "")
                }
            }
        })
    } else {
        DeviceHelper.openPermissionHintSaveWeight(this@connectDeviceWithPermission, 2, device.deviceMac ?: "")
    }
}

/**
 * The payload is parsed as JSON into OkhttpSSEEventVo, and a matching type posts its handler. For
 * example, a type equal to AUTO_CLAIM.type runs refreshAutoClaimData. Unknown types trigger no
 * handler, but showMessage still runs. A parse exception skips showMessage and only logs.
 */
fun HomeActivity.handleSseMessage(data: String) {
    try {
        val resultBean = GsonFactory.getSingletonGson().fromJson(data, OkhttpSSEEventVo::class.java)
        when (resultBean.type) {
            OkhttpSSESseType.CONNECT_SUCCESS.type -> post { logSseConnectSuccess() }
            OkhttpSSESseType.AUTO_CLAIM.type -> post { refreshAutoClaimData() }
            OkhttpSSESseType.ABNORMAL_DATA.type -> post { refreshAbnormalData() }
            OkhttpSSESseType.CM_DATA_UPLOAD.type -> post { refreshUserBodyData() }
        }
        showMessage(data)
    } catch (e: Exception) {
        LogUtils.logWithAppTag("长连接：解析错误")
    }
}

private fun logSseConnectSuccess() {
    Logger.d("连接成功")
}

/**
 * If mHealthFragment is null, only the fragment refresh is skipped; the EventBus event is still
 * posted.
 */
private fun HomeActivity.refreshAutoClaimData() {
    mHealthFragment?.getDeviceHistoryDataByAcc()
    EventBus.getDefault().post(CommonMessageEvent("action_auto_claim"))
}

private fun HomeActivity.refreshAbnormalData() {
    mHealthFragment?.getAbnormalDeviceHistoryData()
    EventBus.getDefault().post(CommonMessageEvent("action_abnormal_data"))
}

/**
 * Unlike the other two refreshes, this one posts no EventBus event. It asks the fragment to reload
 * body data and show its new-data dialog.
 */
private fun HomeActivity.refreshUserBodyData() {
    mHealthFragment?.getUserBodyDataFromServerByTime()
    mHealthFragment?.showNewDataDialog(1)
}

/**
 * The permission is always requested here, with no checkForPermission gate. A grant opens the
 * throttled detail launcher with the caller's tag, and a denial opens the plain permission hint
 * rather than the save-weight variant.
 */
fun HomeActivity.connectScaleDevice(device: Device, tag: Int) {
    applyForPermission(PermissionType.BLUETOOTH_SCAN, object : PermissionCallback {
        override fun onGranted(permissions: List<String?>, isGranted: Boolean) {
            if (isGranted) {
                DeviceDetailLauncher.launchDetailThrottled(this@connectScaleDevice, device.deviceMac, tag = tag)
            } else {
                DeviceHelper.openPermissionHint(this@connectScaleDevice, 2, device.deviceMac ?: "")
            }
        }
    })
}

/**
 * Devices come from getDevicesOfTypes4to6, and the tag is always 1. Two or more devices show a
 * dialog without setAddDeviceEnabled, and exactly one connects directly. A null or empty list sets
 * mIsBindHasSaveWeightButton before binding starts.
 */
fun HomeActivity.handleCommonMessageEvent(commonMessageEvent: CommonMessageEvent) {
    val deviceList = DeviceRepository.getInstance().getDevicesOfTypes4to6()
    if (!deviceList.isNullOrEmpty()) {
        if (deviceList.size >= 2) {
            val context = ActivityTracker.instance.currentActivity ?: return
            Builder(context).setData(deviceList).setTitleText(AppPreferences.translate("selectDevice")).setCancelable(true).setGravity(Gravity.BOTTOM).setListener(object : DeviceMenuListener<Device> {
                override fun onCancel(dialog: BaseDialog?) {
                    super.onCancel(dialog)
                }
                override fun onItemSelected(dialog: BaseDialog?, position: Int, item: Device, isCameraItem: Boolean) {
                    // The food data is stored in a static field before connecting, so the detail
                    // screen can read it. This happens only when the event carries data and the
                    // chosen device is a food type; otherwise any earlier value stays.
                    if (commonMessageEvent.commDataStr != null && DeviceUtils.isFoodDeviceType(item.deviceType)) {
                        LogUtils.logWithAppTag("收到H5发送过来的食物数据,跳转到食物秤秤详情页面: ${commonMessageEvent.commDataStr} ")
                        DeviceDetailFoodScaleBaseActivity.foodDetail = commonMessageEvent.commDataStr
                    }
                    connectDeviceWithPermission(item, 1)
                }

                override fun onAddDevice(dialog: BaseDialog?) {
                    openBindDeviceFlow()
                }
            }).show()
        } else {
            connectDeviceWithPermission(deviceList[0], 1)
        }
    } else {
        DeviceDetailFoodScaleBaseActivity.mIsBindHasSaveWeightButton = true
        checkBluetoothAndBind()
    }
}

/**
 * Tags 3 and 4 use getAccountDevicesExceptTypes, and every other tag uses getAccountDevices. For
 * example, tag=3 with one returned device calls connectScaleDevice(device, 3), skipping the
 * dialog.
 */
fun HomeActivity.dispatchScaleEvent(tag: Int = 1) {
    Logger.i("handleToScaleEvent tag=$tag")
    val allDevices = if (tag == 3 || tag == 4) {
        DeviceRepository.getInstance().getAccountDevicesExceptTypes()
    } else {
        DeviceRepository.getInstance().getAccountDevices()
    }
    if (!allDevices.isNullOrEmpty()) {
        if (allDevices.size >= 2) {
            val context = ActivityTracker.instance.currentActivity ?: return
            Builder(context).setData(allDevices).setTitleText(AppPreferences.translate("selectDevice")).setCancelable(true).setGravity(Gravity.BOTTOM).setListener(object : DeviceMenuListener<Device> {
                override fun onCancel(dialog: BaseDialog?) {
                    super.onCancel(dialog)
                }

                override fun onAddDevice(dialog: BaseDialog?) {
                    openBindDeviceFlow()
                }

                override fun onItemSelected(dialog: BaseDialog?, position: Int, item: Device, isCameraItem: Boolean) {
                    connectScaleDevice(item, tag)
                }
            }).show()
        } else {
            connectScaleDevice(allDevices[0], tag)
        }
    } else {
        checkBluetoothAndBind()
    }
}

/**
 * This runs on the IO dispatcher and builds a new client on each call. The URL is the configured
 * base with the account id appended directly. OkHttp treats the zero timeouts as no timeout, so an
 * idle stream is not cut off by the client. The returned value is whatever the final try/catch
 * expression yields.
 */
suspend fun HomeActivity.initOkhttpSSECoroutine(): Any? {
    return withContext(Dispatchers.IO) {
        val request = Request.Builder().url(AppConfigCommon.getSseConnectUrl() + AppPreferences.getAccountId()).build()
        val httpClient = OkHttpClient.Builder().connectTimeout(0, TimeUnit.SECONDS).readTimeout(0, TimeUnit.SECONDS).build()

        // Every listener callback hands its work to lifecycleScope, so UI calls such as
        // showMessage run on the main dispatcher rather than on OkHttp's thread.
        realEventSource = RealEventSource(request, object : EventSourceListener() {
            override fun onClosed(eventSource: EventSource) {
                lifecycleScope.launch {
                    LogUtils.logWithAppTag("长连接：断开")
                    showMessage("已断开")
                    // A normal close is treated like a failure: a delayed restart is scheduled.
                    scheduleSseStart()
                }
            }

            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                lifecycleScope.launch {
                    // Receiving data proves the stream is alive, so any pending reconnect
                    // countdown is cancelled before the message is handled.
                    CountdownController.cancel()
                    LogUtils.logWithAppTag("长连接：收到的信息  type: $type data：$data")
                    handleSseMessage(data)
                }
            }

            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                lifecycleScope.launch {
                    LogUtils.logWithAppTag("长连接：连接失败 ${t?.message ?: "未知错误"}")
                    // A null throwable message is replaced by a fixed fallback text in the log
                    // before the restart is scheduled.
                    scheduleSseStart()
                }
            }

            override fun onOpen(eventSource: EventSource, response: Response) {
                lifecycleScope.launch {
                    // A pending reconnect is cancelled once the stream opens, so a countdown
                    // started by an earlier failure does not start a second session.
                    CountdownController.cancel()
                    showMessage("已连接")
                    LogUtils.logWithAppTag("长连接：已连接")
                }
            }
        })
        try {
            // An exception from connect is only logged and shown; unlike onClosed and onFailure,
            // this path schedules no reconnect.
            realEventSource?.connect(httpClient)
        } catch (e: Exception) {
            lifecycleScope.launch {
                LogUtils.logWithAppTag("长连接：初始化失败 ${e.message}")
                showMessage("初始化失败 ${e.message}")
            }
        }
    }
}

/**
 * The finish listener is replaced on each call, so repeated close or failure callbacks leave one
 * listener that calls startSseSession when the countdown ends.
 */
fun HomeActivity.scheduleSseStart() {
    CountdownController.setOnFinishListener { startSseSession() }
    CountdownController.start5()
}

private fun HomeActivity.startSseSession() {
    startSSE()
}

/**
 * A third argument of false is passed to applyForPermission here, unlike the other requests in
 * this file. Binding starts from mContext on grant, and the permission hint opens with 0 on
 * denial.
 */
private fun HomeActivity.requestBluetoothAndBind() {
    applyForPermission(PermissionType.BLUETOOTH_SCAN, object : PermissionCallback {
        override fun onGranted(permissions: List<String?>, isGranted: Boolean) {
            if (isGranted) {
                BindDeviceTypeGuideActivity.start(mContext, JumType.BindNormal.value)
            } else {
                DeviceHelper.openPermissionHint(this@requestBluetoothAndBind, 0)
            }
        }
    }, false)
}

/**
 * This follows the same gate as connectDeviceWithPermission: a request is made only when
 * checkForPermission returns true, and the hint opens directly otherwise.
 */
fun HomeActivity.checkBluetoothAndBind() {
    if (checkForPermission(PermissionType.BLUETOOTH_SCAN)) {
        applyForPermission(PermissionType.BLUETOOTH_SCAN, object : PermissionCallback {
            override fun onGranted(permissions: List<String?>, isGranted: Boolean) {
                if (isGranted) {
                    BindDeviceTypeGuideActivity.start(this@checkBluetoothAndBind, JumType.BindNormal.value)
                } else {
                    DeviceHelper.openPermissionHint(this@checkBluetoothAndBind, 0)
                }
            }
        })
    } else {
        DeviceHelper.openPermissionHint(this, 0)
    }
}
