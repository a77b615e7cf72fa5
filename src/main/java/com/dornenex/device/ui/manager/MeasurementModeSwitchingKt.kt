/*
 * Switches a connected device's body fat and heart rate measurement modes through four command
 * paths: the SDK facade, DeviceController, IceScaleManager and DeviceSyncManager. Each switch
 * function first checks the shared connection flag, then sends 1 when the matching static state is
 * 0 and 0 otherwise. Its DeviceModeSwitchListener turns the boolean result into 0 for success and
 * 1 for failure. toggleBodyFatMode and applyHeartRateMode flip safeModuleSate or heartRateSate
 * only on success, update the switch views and show a toast. bindModeTexts fills in the localized
 * titles and tips.
 */
package com.dornenex.device.ui.manager

import android.view.View
import com.dornenex.ppbase.util.Logger
import unnamed.AppPreferences
import unnamed.DeviceController
import unnamed.IceScaleManager
import unnamed.DeviceModeSwitchListener
import unnamed.DeviceSdkFacade
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import unnamed.ToastUtils

/**
 * Body fat switch through DeviceSdkFacade. When safeModuleSate is 0, the listener also chains the
 * heart rate command, so one tap can end in two state changes and two toasts.
 */
fun MeasurementModeSwitchingActivity.switchBodyFatModeViaSdkFacade() {
    // With no connection nothing is sent and both static states stay as they are. The user only
    // sees the translated not-connected toast.
    if (!DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        return
    }
    // State 0 sends 1. Any other state sends 0. No other values are sent here.
    if (MeasurementModeSwitchingActivity.safeModuleSate == 0) {
        // Switching the body fat mode on also sends the heart rate mode switch
        DeviceSdkFacade.setDeviceModeSwitchWithListener(1, object : DeviceModeSwitchListener {
            override fun onSwitched(success: Boolean) {
                // Passing this listener sends the heart rate command's onFinished back to this
                // same object. The command goes out before the body fat result is applied and
                // whatever success was, so it is sent even when the body fat switch failed.
                DeviceSdkFacade.setDeviceModeSwitchWithListenerAlt(1, this)
                // A true success maps to 0, which toggleBodyFatMode reads as success; false maps to 1.
                toggleBodyFatMode(if (!success) 1 else 0)
            }

            override fun onFinished(success: Boolean) {
                // Resetting to 0 first means a success always leaves heartRateState at 1 after
                // applyHeartRateMode flips it; on failure it is left as it was.
                if (success) MeasurementModeSwitchingActivity.heartRateSate = 0
                // On success this comes in as 0, and the flip takes heartRateSate from 0 to 1,
                // which unchecks the heart rate switch.
                applyHeartRateMode(if (!success) 1 else 0)
            }
        })
    } else {
        // Turning the mode back sends 0 and chains no heart rate command. heartRateSate is only
        // touched later if toggleBodyFatMode succeeds and refreshes the views.
        DeviceSdkFacade.setDeviceModeSwitchWithListener(0, object : DeviceModeSwitchListener {
            override fun onSwitched(success: Boolean) {
                toggleBodyFatMode(if (!success) 1 else 0)
            }
        })
    }
}

/**
 * Heart rate switch on its own through the facade's Alt call. The Alt call's result arrives in
 * onFinished, not onSwitched.
 */
fun MeasurementModeSwitchingActivity.switchHeartRateModeViaSdkFacade() {
    if (!DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        return
    }
    // A heartRateSate of 0 sends 1; any other value sends 0. Both branches handle the result the
    // same way.
    if (MeasurementModeSwitchingActivity.heartRateSate == 0) {
        DeviceSdkFacade.setDeviceModeSwitchWithListenerAlt(1, object : DeviceModeSwitchListener {
            override fun onFinished(success: Boolean) {
                applyHeartRateMode(if (!success) 1 else 0)
            }
        })
    } else {
        DeviceSdkFacade.setDeviceModeSwitchWithListenerAlt(0, object : DeviceModeSwitchListener {
            override fun onFinished(success: Boolean) {
                applyHeartRateMode(if (!success) 1 else 0)
            }
        })
    }
}

/**
 * Same flow as the facade version. setModuleSwitch carries the body fat command and
 * setModuleSwitchMode carries the heart rate command.
 */
fun MeasurementModeSwitchingActivity.switchBodyFatModeViaController() {
    if (!DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        return
    }
    if (MeasurementModeSwitchingActivity.safeModuleSate == 0) {
        // Switching the body fat mode on also sends the heart rate mode switch
        DeviceController.setModuleSwitch(1, object : DeviceModeSwitchListener {
            override fun onSwitched(success: Boolean) {
                // The heart rate command goes out before the body fat result is applied, and it is
                // sent whether or not the body fat switch succeeded. Passing this listener routes
                // the command's onFinished to the override below.
                DeviceController.setModuleSwitchMode(1, this)
                toggleBodyFatMode(if (!success) 1 else 0)
            }

            override fun onFinished(success: Boolean) {
                // Resetting to 0 before the flip means a success always leaves heartRateSate at 1.
                // On failure the state is left as it was.
                if (success) MeasurementModeSwitchingActivity.heartRateSate = 0
                applyHeartRateMode(if (!success) 1 else 0)
            }
        })
    } else {
        DeviceController.setModuleSwitch(0, object : DeviceModeSwitchListener {
            override fun onSwitched(success: Boolean) {
                toggleBodyFatMode(if (!success) 1 else 0)
            }
        })
    }
}

/**
 * Heart rate switch through DeviceController, with the same value choice and result mapping as the
 * facade version.
 */
fun MeasurementModeSwitchingActivity.switchHeartRateModeViaController() {
    if (!DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        return
    }
    if (MeasurementModeSwitchingActivity.heartRateSate == 0) {
        DeviceController.setModuleSwitchMode(1, object : DeviceModeSwitchListener {
            override fun onFinished(success: Boolean) {
                applyHeartRateMode(if (!success) 1 else 0)
            }
        })
    } else {
        DeviceController.setModuleSwitchMode(0, object : DeviceModeSwitchListener {
            override fun onFinished(success: Boolean) {
                applyHeartRateMode(if (!success) 1 else 0)
            }
        })
    }
}

/**
 * Same chained flow through IceScaleManager. enableDeviceMode carries the body fat command and
 * disableDeviceMode carries the heart rate command.
 */
fun MeasurementModeSwitchingActivity.switchBodyFatModeViaHelper() {
    if (!DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        return
    }
    if (MeasurementModeSwitchingActivity.safeModuleSate == 0) {
        // Switching the body fat mode on also sends the heart rate mode switch
        IceScaleManager.enableDeviceMode(1, object : DeviceModeSwitchListener {
            override fun onSwitched(success: Boolean) {
                // Sent regardless of the body fat result, with this listener so that onFinished
                // below receives the heart rate outcome.
                IceScaleManager.disableDeviceMode(1, this)
                toggleBodyFatMode(if (!success) 1 else 0)
            }

            override fun onFinished(success: Boolean) {
                // As in the other chained paths, success forces heartRateSate to 0 so the
                // following flip sets it to 1.
                if (success) MeasurementModeSwitchingActivity.heartRateSate = 0
                applyHeartRateMode(if (!success) 1 else 0)
            }
        })
    } else {
        IceScaleManager.enableDeviceMode(0, object : DeviceModeSwitchListener {
            override fun onSwitched(success: Boolean) {
                toggleBodyFatMode(if (!success) 1 else 0)
            }
        })
    }
}

/**
 * Heart rate switch through IceScaleManager.disableDeviceMode, sending 1 when heartRateSate is 0
 * and 0 otherwise.
 */
fun MeasurementModeSwitchingActivity.switchHeartRateModeViaHelper() {
    if (!DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        return
    }
    if (MeasurementModeSwitchingActivity.heartRateSate == 0) {
        IceScaleManager.disableDeviceMode(1, object : DeviceModeSwitchListener {
            override fun onFinished(success: Boolean) {
                applyHeartRateMode(if (!success) 1 else 0)
            }
        })
    } else {
        IceScaleManager.disableDeviceMode(0, object : DeviceModeSwitchListener {
            override fun onFinished(success: Boolean) {
                applyHeartRateMode(if (!success) 1 else 0)
            }
        })
    }
}

/**
 * Unlike the other three body fat paths, this one never chains a heart rate command, even when
 * safeModuleSate is 0.
 */
fun MeasurementModeSwitchingActivity.switchBodyFatModeViaSyncManager() {
    if (!DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        return
    }
    if (MeasurementModeSwitchingActivity.safeModuleSate == 0) {
        DeviceSyncManager.enableModeSwitch(1, object : DeviceModeSwitchListener {
            override fun onSwitched(success: Boolean) {
                toggleBodyFatMode(if (!success) 1 else 0)
            }
        })
    } else {
        DeviceSyncManager.enableModeSwitch(0, object : DeviceModeSwitchListener {
            override fun onSwitched(success: Boolean) {
                toggleBodyFatMode(if (!success) 1 else 0)
            }
        })
    }
}

/**
 * Heart rate switch through DeviceSyncManager.disableModeSwitch, with the same value choice and
 * result handling as the other heart rate paths.
 */
fun MeasurementModeSwitchingActivity.switchHeartRateModeViaSyncManager() {
    if (!DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        return
    }
    if (MeasurementModeSwitchingActivity.heartRateSate == 0) {
        DeviceSyncManager.disableModeSwitch(1, object : DeviceModeSwitchListener {
            override fun onFinished(success: Boolean) {
                applyHeartRateMode(if (!success) 1 else 0)
            }
        })
    } else {
        DeviceSyncManager.disableModeSwitch(0, object : DeviceModeSwitchListener {
            override fun onFinished(success: Boolean) {
                applyHeartRateMode(if (!success) 1 else 0)
            }
        })
    }
}

// A result of 0 means the device accepted the switch
fun MeasurementModeSwitchingActivity.toggleBodyFatMode(result: Int) {
    // Example: safeModuleSate is 0 and result is 0, so the state becomes 1. The refresh then
    // unchecks the body fat switch and hides the tips.
    if (result == 0) {
        Logger.d("safeModuleSate: " + MeasurementModeSwitchingActivity.safeModuleSate)
        if (MeasurementModeSwitchingActivity.safeModuleSate == 0) {
            MeasurementModeSwitchingActivity.safeModuleSate = 1
        } else {
            MeasurementModeSwitchingActivity.safeModuleSate = 0
        }
        // The refresh redraws the heart rate switch as well as the body fat switch, so both views
        // match the current static states.
        refreshModeSwitches()
        ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
    } else {
        // On failure safeModuleSate is unchanged and no view is redrawn.
        ToastUtils.show(AppPreferences.translate("SHI_BAI"))
    }
}

// A result of 0 means the device accepted the switch
fun MeasurementModeSwitchingActivity.applyHeartRateMode(result: Int) {
    // Example: heartRateSate is 1 and result is 0, so the state becomes 0 and the switch below is
    // checked.
    if (result == 0) {
        if (MeasurementModeSwitchingActivity.heartRateSate == 0) {
            MeasurementModeSwitchingActivity.heartRateSate = 1
        } else {
            MeasurementModeSwitchingActivity.heartRateSate = 0
        }
        // Only the heart rate switch is redrawn here. The body fat views are left as they are.
        if (MeasurementModeSwitchingActivity.heartRateSate == 0) {
            mMeasureHeartRateModeSB?.setChecked(true)
        } else {
            mMeasureHeartRateModeSB?.setChecked(false)
        }
        ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
    } else {
        ToastUtils.show(AppPreferences.translate("SHI_BAI"))
    }
}

/**
 * Derives both switches from the static states alone: state 0 shows checked. Null views are
 * skipped by the safe calls.
 */
fun MeasurementModeSwitchingActivity.refreshModeSwitches() {
    if (MeasurementModeSwitchingActivity.heartRateSate == 0) {
        mMeasureHeartRateModeSB?.setChecked(true)
    } else {
        mMeasureHeartRateModeSB?.setChecked(false)
    }
    if (MeasurementModeSwitchingActivity.safeModuleSate == 0) {
        mMeasureBodyFatModeSB?.setChecked(true)
        // The mode tips show only while safeModuleSate is 0 and are hidden in every other state.
        mModeTipsLL?.visibility = View.VISIBLE
    } else {
        mMeasureBodyFatModeSB?.setChecked(false)
        mModeTipsLL?.visibility = View.GONE
    }
}

/**
 * Sets the page title, the two row labels and every tip text through AppPreferences.translate.
 */
fun MeasurementModeSwitchingActivity.bindModeTexts() {
    val prefs = AppPreferences
    setBigTitle(prefs.translate("MO_SHI_QIE_HUAN"))
    mMeasureBodyFatTitleSettingBar?.setLeftText(prefs.translate("CE_ZHI_MO_SHI_TOU"))
    mMeasurehHeartRateTitleSettingBar?.setLeftText(prefs.translate("XIN_LV_CE_LIANG_MO_SHI"))
    val device = MeasurementModeSwitchingActivity.mDeviceInfo
    // For V4 protocol devices the first body fat tip uses the Ice text and its image is hidden.
    // For all other devices the image is shown.
    if (DeviceUtils.isV4Protocol(device?.deviceProtocolType)) {
        mMeasureBodyFatTips1?.text = prefs.translate("Measure_BodyFat_Tips1_Ice")
        mMeasureBodyFatTips1_img?.visibility = View.GONE
    } else {
        mMeasureBodyFatTips1?.text = prefs.translate("Measure_BodyFat_Tips1")
        mMeasureBodyFatTips1_img?.visibility = View.VISIBLE
    }
    mMeasureBodyFatTips2?.text = prefs.translate("Measure_BodyFat_Tips2")
    mMeasureHeartRateTips1?.text = prefs.translate("Measure_Heart_Rate_Tips1")
    mMeasureHeartRateTips2?.text = prefs.translate("Measure_Heart_Rate_Tips2")
    mMeasureHeartRateTips3?.text = prefs.translate("Measure_Heart_Rate_Tips3")
}
