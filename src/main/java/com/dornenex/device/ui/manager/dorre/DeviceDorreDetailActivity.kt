/*
 * Drives the detail screen for one connected Dorre scale on top of DeviceDetailBaseActivity,
 * sending commands through DeviceSyncManager and reacting to its callbacks. Once onMtuSuccess
 * reports a usable link, the screen marks the device connected, asks for the battery level and
 * then picks a path. For baby or pet weighing it starts the scale and sends the current baby step.
 * Otherwise it starts a normal measurement that confirms the app user on the scale, reads the
 * body-fat switch and finally listens for device events. Connection state and the current device
 * live in the shared StaticState, so the order of these callbacks decides what the page shows.
 * Companion flags carry measurement state across activities and are reset in onDestroy.
 */
package com.dornenex.device.ui.manager.dorre

import com.dornenex.device.ui.manager.DeviceDetailBaseActivity.StaticState
import android.content.Intent
import android.view.View
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.common.MeasureBodyFatActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.createScaleStateListener
import com.dornenex.device.ui.manager.showUserSelectMenuByType
import com.dornenex.device.ui.manager.updateConnectStatus
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.basedevice.MediaPlayerScaleHelper
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.vo.PPScaleSendState
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.DeviceConfigRepository
import unnamed.DeviceEventRegistry
import unnamed.DeviceInfoInterface
import unnamed.DeviceModeSwitchListener
import unnamed.DeviceRepository
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import unnamed.MeasureWeightGuideDialog
import unnamed.SendStateCallback
import unnamed.SyncUserInfoInterface
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 * Each device step runs in the callback of the step before it, so the next command is only sent
 * after the scale has answered the previous one.
 */
class DeviceDorreDetailActivity : DeviceDetailBaseActivity() {
    val TAG1 = "DeviceDorreDetailActivity"

    var wifiDialog: MessageDialog.DialogBuilder? = null
    var isSyncUserInfo = false
    var isGetWifiState = true
    /**
     * Cleared at the start of every history read in getBleHistoryData.
     */
    var isHasNewHistory = false
    var isClickSyncHistoryMenu = false
    /**
     * 注册deviceEventListener监听
     */
    private fun registPowerListener() {
        // The battery value arrives in a callback, so the stored device record and the connection
        // display are updated only when the scale answers.
        DeviceSyncManager.requestDeviceBattery(object : DeviceInfoInterface {
            override fun onBatteryLevel(power: Int) {
                Logger.d(TAG + " onDevicePower power:" + power)
                // Only the stored record whose MAC matches the connected device gets the new
                // power. If there is no such record, nothing is saved, but updateConnectStatus
                // still runs.
                val dllDevice = DeviceDetailBaseActivity.StaticState.device
                if (dllDevice != null) {
                    //获得连接的scaleDevice的电量，备份dllDevice的电量到数据库
                    val device = DeviceRepository.instance.getDeviceByMac(dllDevice.deviceMac)
                    if (device != null) {
                        device.devicePower = (power)
                        DeviceRepository.instance.saveDevice(device)
                    }
                    updateConnectStatus()
                }
            }
        })
    }

    override fun exitBaby() {
        super.exitBaby()
        // The battery read is used here as a command whose completion triggers stopMeasure, so the
        // stop is only sent after the scale has acknowledged it.
        DeviceSyncManager.readBattery(object : SendStateCallback {
            override fun onSendState(pPScaleSendState: PPScaleSendState?) {
                DeviceSyncManager.stopMeasure()

            }
        })
    }

    /**
     * 读取历史数据
     */
    override fun getBleHistoryData() {
        isHasNewHistory = false
        syncHistory(true)
    }

    //读取测量体脂开关
    fun getBodyFatSwitch() {
        // The switch is read only while connected and only when the device's function type
        // supports it. Otherwise safeModuleSate keeps its previous value.
        if (DeviceDetailBaseActivity.StaticState.mCurrentDeviceIsConnect && DeviceUtils.hasSafeFunc(StaticState.device?.deviceFuncType)) {
            DeviceSyncManager.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener {
                override fun onSwitched(flag: Boolean) {
                    // The mapping is inverted: the scale reporting true stores 0, and false stores
                    // 1.
                    safeModuleSate = if (flag) 0 else 1
                    Logger.e("sendScaleToMeasure safeModuleSate:$safeModuleSate")
                }
            })
        }

    }


    /**
     * 游客模式
     */
    fun getTouristHistoryData() {
        Logger.d("syncHistory:同步游客历史")
        // Uses the same history listener factory as the regular history sync, so tourist records
        // take the same result path.
        DeviceSyncManager.syncTouristHistory(createHistoryListener())

    }

    override fun initData() {
        super.initData()
        if (isDirectlyStartMeasure) {
            // A null userInfo counts as type 0, so the measure page still opens. Only user types 2
            // and 4 skip it. For example, type 3 opens the page and type 4 does not.
            if ((userInfo?.userType ?: 0) != 2 && (userInfo?.userType ?: 0) != 4) {
                startActivityForResult(MeasureBodyFatActivity::class.java, object : ActivityResultCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {}
                })
            }
        }

        // The guide is shown until it is confirmed once. It cannot be cancelled, and only
        // onConfirm writes flag 1, so closing it any other way shows it again next time.
        if (AppPreferences.getShowDeviceFlag() == 0) {
            MeasureWeightGuideDialog.Builder(this).setCancelable(false).setContentTitle(AppPreferences.translate("Measure_Weight_Yin_Dao")).setListener(object : MeasureWeightGuideDialog.Listener {
                override fun onConfirm(dialog: BaseDialog?) {
                    AppPreferences.setShowDeviceFlag(1)
                    dialog?.dismiss()
                }

            }).show()
        }
    }

    override fun initView() {
        super.initView()
        if (StaticState.device != null && StaticState.device!!.isOwner == 1) {
            mShareDeviceSettingBar?.visibility = View.GONE
        } else {
            mShareDeviceSettingBar?.visibility = View.GONE
        }
        // This screen uses the Dorre-specific user settings bar in place of the generic one.
        mDorreDeviceUserSettingBar?.visibility = View.VISIBLE
        mDeviceUserSettingBar?.visibility = View.GONE

    }

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, data)
        // Any return from a launched activity ends an unfinished baby weighing step, then the
        // body-fat switch is read again.
        if (babyStep > 0) {
            babyStep = 0
        }
        getBodyFatSwitch()
    }

    override fun onDataChange(weight: Double) {
        // MeasureBodyFatActivity gets the current device through a static field, which is set even
        // when no launch follows.
        if (isPagerVisible) {
            MeasureBodyFatActivity.deviceInfo = StaticState.device
            val activity = ActivityTracker.instance.currentActivity
            // A launch needs three things: the page is visible, the weight is positive, and the
            // foreground activity is not already the measure page. This keeps repeated weight
            // updates from stacking copies. For example, a weight of 0.0 or an open measure page
            // means no launch.
            if (activity != null && activity::class.java.getName() != MeasureBodyFatActivity::class.java.getName() && weight > 0) {
                val intent = Intent(context, MeasureBodyFatActivity::class.java)
                intent.putExtra("curentValue", weight)
                startActivity(intent)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Companion flags outlive this activity, so they are cleared here to keep the next device
        // screen from inheriting them.
        tagCanOtaUpload = false
        isClickMeasureFilter = false
    }

    override fun onDisconnect() {
        DeviceSyncManager.releaseDevice()
        // Clearing the flag keeps a later reconnect from starting a measurement on its own.
        isDirectlyStartMeasure = false
    }

    override fun onMtuSuccess() {
        Logger.v("onMtuSuccess")
        // The device counts as connected only after MTU setup, so commands issued earlier by other
        // methods are gated on this flag.
        StaticState.mCurrentDeviceIsConnect = true
        DeviceSyncManager.cancelWifiConfig()
        registPowerListener()
        if (StaticState.isBabyMeasure || StaticState.isPetMeasure) {
            // For baby and pet weighing, the scale is started, then the saved babyStep and
            // babyStep1Weight are resent, and only then do device events start.
            DeviceSyncManager.startScaleMeasure(createScaleStateListener(), object : SendStateCallback {
                override fun onSendState(pPScaleSendState: PPScaleSendState?) {
                    DeviceSyncManager.sendCommand(babyStep, babyStep1Weight, object : SendStateCallback {
                        override fun onSendState(pPScaleSendState: PPScaleSendState?) {
                            this@DeviceDorreDetailActivity.listenDeviceEvents()//先连接设备，然后再监听设备事件
                        }
                    })
                }

            })
        } else {
            val deviceConfig = DeviceConfigRepository.getDeviceConfig(StaticState.device?.deviceSettingId)
            // On scales with avatar support, a measurement is started only when a direct start was
            // requested, otherwise events are just listened to. Scales without it always start a
            // measurement.
            if (DeviceAdvanceHelper.isDorreSupportAvatar(deviceConfig?.advancedConfig)) {
                if (isDirectlyStartMeasure) {
                    sendScaleToMeasure2()
                } else {
                    this@DeviceDorreDetailActivity.listenDeviceEvents()//先连接设备，然后再监听设备事件
                }
            } else {
                sendScaleToMeasure2()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // When already connected, the battery is requested again. Otherwise only the connection
        // display is refreshed. WiFi events are listened to on every resume either way.
        if (StaticState.mCurrentDeviceIsConnect && isConnect) {
            registPowerListener()
        } else {
            updateConnectStatus()
        }
        listenWifiEvents()//连接WiFi
    }

    override fun onRightClick(titleBar: TitleBar?) {
        if (StaticState.mCurrentDeviceIsConnect && isConnect) {
            // The settings screen gets the device through a static field, which must be set before
            // the launch.
            DeviceSettingActivity.device = StaticState.device
            startActivityForResult(DeviceSettingActivity::class.java, this)
        } else {
            DeviceSettingActivity.device = StaticState.device
            startActivityForResult(DeviceSettingActivity::class.java, this)
        }
    }

    /**
     * Starts a measurement with a sound and then notifies the registered scale listener. The
     * current app user is looked up by uid: type 2 only sets safeModuleSate to 0, and any other
     * type is confirmed on the scale. If no user is found, nothing further happens.
     */
    fun sendScaleToMeasure() {
        tagCanOtaUpload = true
        Logger.e("sendScaleToMeasure isDirectlyStartMeasure: $isDirectlyStartMeasure")
        MediaPlayerScaleHelper.playStartMeasure(StaticState.device?.deviceFuncType)
        DeviceSyncManager.startScaleMeasure(createScaleStateListener(), object : SendStateCallback {
            override fun onSendState(pPScaleSendState: PPScaleSendState?) {
                Logger.e("sendScaleToMeasure startMeasure")
                val deviceEventListener = DeviceEventRegistry.scaleDeviceListener
                deviceEventListener?.onWeightMeasureing()
                val appInfo = UserInfoRepository.instance.findByUid(AppPreferences.uid)
                if (appInfo != null) {
                    if ((appInfo.userType ?: 0) != 2) {
                        DeviceSyncManager.confirmCurrentUser(appInfo, object : SyncUserInfoInterface {
                            override fun onConfirmCurrentUserInfoSuccess() {
                                // Success and failure continue the same way, so a rejected user
                                // confirmation does not stop the body-fat switch read or the
                                // history sync.
                                getBodyFatSwitch()
                                // isDirectlyStartMeasure is read when this callback runs, not when
                                // sendScaleToMeasure was called.
                                if (isDirectlyStartMeasure) syncHistory(false)
                            }

                            override fun onConfirmCurrentUserInfoFail() {
                                getBodyFatSwitch()
                                if (isDirectlyStartMeasure) syncHistory(false)
                            }
                        })
                    } else {
                        safeModuleSate = 0
                    }
                }
            }

        })
    }

    /**
     * Differs from sendScaleToMeasure: it plays no sound, skips users by isInfantOrPet instead of
     * by type 2, and never syncs history. Device events start only after the body-fat switch read,
     * or right away when the device lacks that function.
     */
    fun sendScaleToMeasure2() {
        tagCanOtaUpload = true
        Logger.e("sendScaleToMeasure isDirectlyStartMeasure: $isDirectlyStartMeasure")
        DeviceSyncManager.startScaleMeasure(createScaleStateListener(), object : SendStateCallback {
            override fun onSendState(pPScaleSendState: PPScaleSendState?) {
                Logger.e("sendScaleToMeasure startMeasure")
                val deviceEventListener = DeviceEventRegistry.scaleDeviceListener
                deviceEventListener?.onWeightMeasureing()
                val appInfo = UserInfoRepository.instance.findByUid(AppPreferences.uid)
                if (appInfo != null) {
                    if (!UserInfoRepository.instance.isInfantOrPet(appInfo)) {
                        DeviceSyncManager.confirmCurrentUser(appInfo, object : SyncUserInfoInterface {
                            override fun onConfirmCurrentUserInfoSuccess() {
                                if (DeviceUtils.hasSafeFunc(StaticState.device?.deviceFuncType)) {
                                    DeviceSyncManager.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener {
                                        override fun onSwitched(flag: Boolean) {
                                            safeModuleSate = if (flag) 0 else 1
                                            Logger.e("sendScaleToMeasure safeModuleSate:$safeModuleSate")
                                            this@DeviceDorreDetailActivity.listenDeviceEvents()//先连接设备，然后再监听设备事件
                                        }

                                    })

                                } else {
                                    this@DeviceDorreDetailActivity.listenDeviceEvents()//先连接设备，然后再监听设备事件
                                }
                            }

                            override fun onConfirmCurrentUserInfoFail() {
                                if (DeviceUtils.hasSafeFunc(StaticState.device?.deviceFuncType)) {
                                    DeviceSyncManager.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener {
                                        override fun onSwitched(flag: Boolean) {
                                            safeModuleSate = if (flag) 0 else 1
                                            Logger.e("sendScaleToMeasure safeModuleSate:$safeModuleSate")
                                            this@DeviceDorreDetailActivity.listenDeviceEvents()//先连接设备，然后再监听设备事件
                                        }

                                    })

                                } else {
                                    this@DeviceDorreDetailActivity.listenDeviceEvents()//先连接设备，然后再监听设备事件
                                }
                            }
                        })
                    } else {
                        safeModuleSate = 0

                    }
                }
            }

        })
    }

    override fun startBaby(type: Int) {
        if (StaticState.mCurrentDeviceIsConnect && isConnect) {
            // Devices with deviceCalcuteType 1 are refused baby weighing with a toast.
            if (StaticState.device != null && StaticState.device?.deviceCalcuteType == 1) {
                ToastUtils.show(AppPreferences.translate("DOES_NOT_SUPPORT_BABY_WEIGHING"))
            } else {
                // A selected infant or pet user starts the scale and sends the current baby step
                // before the base class takes over. Any other user gets a menu to pick a user of
                // the requested type.
                if (UserInfoRepository.instance.isInfantOrPet(userInfo)) {
                    DeviceSyncManager.startScaleMeasure(createScaleStateListener(), object : SendStateCallback {
                        override fun onSendState(pPScaleSendState: PPScaleSendState?) {
                            DeviceSyncManager.sendCommand(babyStep, babyStep1Weight, object : SendStateCallback {
                                override fun onSendState(pPScaleSendState: PPScaleSendState?) {
                                }
                            })
                        }

                    })
                    super.startBaby(type)
                } else {
                    showUserSelectMenuByType(type)
                }
            }
        } else {
            ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }
    }

    override fun startMeasure() {
        if (StaticState.mCurrentDeviceIsConnect && isConnect) {
            // A disabled start button gives the same not-connected toast as a lost link.
            if (mDeviceDetailStartMeasureLL?.isEnabled == true) {
                sendScaleToMeasure()
                // The flag is cleared after sendScaleToMeasure returns, and its callbacks read the
                // flag when they run. isClickMeasureFilter stays true until onDestroy.
                isDirectlyStartMeasure = false
                isClickMeasureFilter = true
                startActivityForResult(MeasureBodyFatActivity::class.java, this)
            } else {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
            }
        } else {
            ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }

    }

    override fun startStep2Baby(weight: Double) {
        super.startStep2Baby(weight)
        // The step and weight are sent after the base call, so the command carries whatever values
        // super.startStep2Baby left in them.
        DeviceSyncManager.sendCommand(babyStep, babyStep1Weight, object : SendStateCallback {
            override fun onSendState(pPScaleSendState: PPScaleSendState?) {
            }
        })

    }

    override fun switchUser(info: UserInfo?) {
        // A user switch is sent only while connected and after the user-info sync has ended. A
        // null user is ignored, and the scale's answer is only logged.
        if (isConnect && isSyncUserInfoEnd) {
            if (info != null) {
                DeviceSyncManager.confirmCurrentUser(info, object : SyncUserInfoInterface {
                    override fun onConfirmCurrentUserInfoSuccess() {
                        LogUtils.logWithAppTag("switchUser onConfirmCurrentUserInfoSuccess")
                    }

                    override fun onConfirmCurrentUserInfoFail() {
                        LogUtils.logWithAppTag("switchUser onConfirmCurrentUserInfoFail")
                    }
                })
            }
        } else {
            LogUtils.logWithAppTag("switchUser isConnect:$isConnect isSyncUserInfoEnd:$isSyncUserInfoEnd")
        }
    }

    companion object {
        /**
         * Set to true whenever a measurement is started here and reset to false in onDestroy.
         */
        var tagCanOtaUpload = false

        /**
         * true点击了测量过滤 false未点击测量过滤
         */
        var isClickMeasureFilter = false

        /**
         * true 手动发送直接进入测量  false 手动发送不进入测量页面
         */
        var isDirectlyStartMeasure = false

        // The scale's user list has been read (syncUserList), so a user sync may follow.
        var isSyncingUserList = false
    }
}
