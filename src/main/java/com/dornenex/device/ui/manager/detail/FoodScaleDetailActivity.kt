/*
 * Runs the food-scale detail screen. Shared state sits in the companion object, so callers set
 * mCurrentDevice and the flags before starting the screen. initView sets localized labels through
 * or3.a.u0 keys and picks which areas to show from the intent flag, AppConfigCommon.debugEnabled
 * and isNeedConnect. initData clears the list shared with FoodScaleMeasureH5Activity and calls the
 * presenter. Taps are routed through onClick. onResume reads the newest entry of that shared list.
 * EventBus events from elsewhere refresh the calorie values, and the save button posts an event
 * before closing through onBackPressed.
 */
package com.dornenex.device.ui.manager.detail

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.shape.view.ShapeView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.api.FoodDetailHistoryVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.toolsutils.vo.OpenFoodScaleWeightVo
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import org.greenrobot.eventbus.ThreadMode
import unnamed.ac1
import unnamed.j14
import unnamed.lk0
import unnamed.o31
import unnamed.or3
import unnamed.p31
import unnamed.sr2
import org.greenrobot.eventbus.EventBus
import unnamed.z94

/**
 * 食物秤
 */
class FoodScaleDetailActivity :
    BaseActivityWithPresenter<o31?, p31?>(),
    p31,
    BaseActivity.ActivityResultCallback {
    /**
     * These values are process-wide and shared by every instance of the screen. onBackPressed
     * resets the connection flag, delayTime and mCurrentDevice, so a later launch needs them set
     * again.
     */
    companion object {
        /**
         * Intent extra read in initView. True shows the weighing bar with the save button and
         * hides the normal record area; false does the reverse.
         */
        const val INTENT_KEY_IS_HAS_SAVE_WEIGHT_BUTTON = "is_has_save_weight_button"

        /**
         * Read in initView for the peripheral type, in onRightClick, and in the save branch. It is
         * null after a back press, so a save tap then posts nothing.
         */
        var mCurrentDevice: Device? = null

        /**
         * 秤是否连接: true已经连接, false未连接
         */
        var mCurrentFoodDeviceIsConnect = false
        /**
         * When true, initView shows the device area even if debugging is off, because this check
         * runs after the debug check.
         */
        var isNeedConnect = true
        /**
         * Cleared to false in both onPause and onDestroy.
         */
        var mIsBindHasSaveWeightButton = false
        /**
         * Reset to 0 by onBackPressed.
         */
        var delayTime: Long = 0
    }

    /**
     * Holds the first entry of the latest history list. onEvent compares its yyyyMMddTime before
     * applying nutrition updates.
     */
    var mFoodDetailHistoryVo: FoodDetailHistoryVo? = null
    /**
     * The views are looked up lazily and the first result is cached, null included. They must be
     * read only after the layout from getLayoutId is set.
     */
    val mFoodScaleConnectStatusSTV: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.mFoodScaleConnectStatusSTV) }

    val mMeasuringAnimaIV: ImageView? by lazy { findViewById<ImageView>(R.id.mMeasuringAnimaIV) }

    val mFoodNameRV: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.mFoodNameRV) }
    val mFoodScaleUnitRV: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.mFoodScaleUnitRV) }
    val mFoodMeasureValueTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodMeasureValueTV) }
    val mReportFoodWeightTipsTV: TextView? by lazy { findViewById<TextView>(R.id.mReportFoodWeightTipsTV) }

    /**
     * 称重归0操作
     */
    val mToZeroSLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mToZeroSLL) }

    /**
     * 称重切换单位操作
     */
    val mSwitchFoodScaleUnitSLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mSwitchFoodScaleUnitSLL) }
    val mLastReportTV: TextView? by lazy { findViewById<TextView>(R.id.mLastReportTV) }
    val mCurrentKcalValueTV: TextView? by lazy { findViewById<TextView>(R.id.mCurrentKcalValueTV) }
    val mDangQianSheRuTipsTV: TextView? by lazy { findViewById<TextView>(R.id.mDangQianSheRuTipsTV) }
    val mTargetKcalValueTV: TextView? by lazy { findViewById<TextView>(R.id.mTargetKcalValueTV) }
    val mTargetKcalTipsTV: TextView? by lazy { findViewById<TextView>(R.id.mTargetKcalTipsTV) }
    val mAllReportSB: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mAllReportSB) }

    val mUnitStrTV: TextView? by lazy { findViewById<TextView>(R.id.mUnitStrTV) }

    /**
     * 设备链接区域
     */
    val mDeviceSettingLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mDeviceSettingLL) }
    val mMeasureWeightDataSB: SettingBar? by lazy { findViewById<SettingBar>(R.id.mMeasureWeightDataSB) }

    /**
     * 记录操作
     */
    val mReportFoodWeightSB: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mReportFoodWeightSB) }

    /**
     * 有"保存"按钮时显示的称重栏
     */
    val mFoodScaleSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mFoodScaleSettingBar) }

    /**
     * 保存按钮
     */
    val mFoodScaleSaveSB: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mFoodScaleSaveSB) }

    /**
     * 是否有新的数据
     */
    val mHasNewDataSpv: ShapeView? by lazy { findViewById<ShapeView>(R.id.mHasNewDataSpv) }

    /**
     * 秤的外设类型
     */
    val mDevicePeripheralTypeTV: TextView? by lazy { findViewById<TextView>(R.id.mDevicePeripheralTypeTV) }

    /**
     * 称重归零点
     */
    val mToZeroTV: TextView? by lazy { findViewById<TextView>(R.id.mToZeroTV) }

    /**
     * 切换单位
     */
    val mToUnitTV: TextView? by lazy { findViewById<TextView>(R.id.mToUnitTV) }

    /**
     * 日常记录
     */
    val mReportFoodNormalSLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mReportFoodNormalSLL) }

    /**
     * 当前称重数值
     */
    var mMeasureWeight = "--"

    /**
     * 当前全部累计值
     */
    var allNum = 0.0

    /**
     * Passed to lk0.a.C when the unit area is tapped. If it is null, that tap does nothing.
     */
    var mUnitType: PPUnitType? = PPUnitType.PPUnitG

    var countNum = 0

    /**
     * 是否有 "保存" 按钮
     */
    var mIsHasSaveWeightButton = false

    var isLoadingMeasuring = false

    /**
     * Builds the presenter with this activity as its view. initData and the submit-success event
     * both call its x().
     */
    override fun getCreatePresenter(): () -> o31 = { o31(this) }

    override fun getLayoutId(): Int = R.layout.activity_food_scale_details_layout

    /**
     * 当前单位文字
     */
    var mUnitText = "g"
    /**
     * Registers for EventBus first, so the MAIN-thread onEvent can receive events from here until
     * onDestroy.
     */
    override fun initView() {
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this)
        // Defaults to false when the extra is absent, which gives the normal record layout.
        mIsHasSaveWeightButton = getBoolean(INTENT_KEY_IS_HAS_SAVE_WEIGHT_BUTTON, false)
        mFoodScaleSettingBar?.visibility = if (mIsHasSaveWeightButton) View.VISIBLE else View.GONE
        mReportFoodNormalSLL?.visibility = if (mIsHasSaveWeightButton) View.GONE else View.VISIBLE
        // Every label comes from or3.a.u0 with a fixed key rather than from string resources.
        setTitle(or3.a.u0("SHI_WU_CHENG"))
        mToZeroTV?.text = or3.a.u0("GUI_LING")
        mToUnitTV?.text = or3.a.u0("DAN_WEI")
        mReportFoodWeightTipsTV?.text = or3.a.u0("JI_LU_ZHONG_LIANG")
        mReportFoodWeightSB?.text = or3.a.u0("JI_LU")
        mMeasureWeightDataSB?.setLeftText(or3.a.u0("CHENG_ZHONG_SHU_JU"))
        mLastReportTV?.text = or3.a.u0("ZUI_JIN_JI_LU")
        mDangQianSheRuTipsTV?.text = or3.a.u0("DANG_QIAN_SHE_RU")
        mTargetKcalTipsTV?.text = or3.a.u0("MU_BIAO_SHE_RU")
        mAllReportSB?.text = or3.a.u0("CHA_KAN_QUAN_BU")

        mFoodScaleConnectStatusSTV?.text = or3.a.u0("WEI_LIAN_JIE")
        mFoodScaleSettingBar?.setLeftText(or3.a.u0("CHENG_ZHONG"))
        mFoodScaleSaveSB?.text = or3.a.u0("BAO_CUN")
        // here if appconfig is optopen...Visible , not,just gone.
        if (AppConfigCommon.debugEnabled) {
            // Only debug builds show the peripheral type name taken from mCurrentDevice.
            mDeviceSettingLL?.visibility = View.VISIBLE
            mDevicePeripheralTypeTV?.visibility = View.VISIBLE
            mDevicePeripheralTypeTV?.text = com.dornenex.device.ui.manager.b.a.a(mCurrentDevice).name
        } else {
            mDevicePeripheralTypeTV?.visibility = View.GONE
            mDeviceSettingLL?.visibility = View.GONE
        }
        // This overrides the debug branch above. For example, with debugging off and isNeedConnect
        // true, the device area ends up visible. An egg-type peripheral hides the unit switch.
        if (isNeedConnect) {
            mDeviceSettingLL?.visibility = View.VISIBLE
            if (com.dornenex.device.ui.manager.b.a.a(mCurrentDevice) ==
                PPScaleDefine.PPDevicePeripheralType.PeripheralEgg
            ) {
                mSwitchFoodScaleUnitSLL?.visibility = View.GONE
            } else {
                mSwitchFoodScaleUnitSLL?.visibility =
                    View.VISIBLE
            }
        } else {
            mDeviceSettingLL?.visibility = View.GONE
        }
        // All six views share onClick, which tells them apart by reference equality.
        setOnClickListener(
            mToZeroSLL,
            mSwitchFoodScaleUnitSLL,
            mReportFoodWeightSB,
            mMeasureWeightDataSB,
            mAllReportSB,
            mFoodScaleSaveSB,
        )
        // Registers a Bluetooth listener whose two callbacks do nothing.
        lk0.a.setSystemBluetoothListener(
            object : sr2 {
                override fun a() {
                }

                override fun b() {
                }
            },
        )
    }

    /**
     * Calls lk0.a.z() and lk0.a.a() and clears the shared state before finishing. The save branch
     * also ends here.
     */
    override fun onBackPressed() {
        lk0.a.z()
        lk0.a.a()
        mCurrentFoodDeviceIsConnect = false
        delayTime = 0
        mCurrentDevice = null
        super.onBackPressed()
    }

    /**
     * Empties the shared measurement list first, so onResume starts with the new-data dot hidden.
     * It then calls a_2.g and the presenter's x().
     */
    override fun initData() {
        FoodScaleMeasureH5Activity.a().clear()
        com.dornenex.device.ui.manager.detail.a_2.g(this)
        getPresenter()!!.x()
    }

    override fun onClick(v: View) {
        // Zeroing calls lk0.a.D() with no connection check, unlike recording.
        if (v === mToZeroSLL) {
            lk0.a.D()
        } else if (v === mSwitchFoodScaleUnitSLL) {
            mUnitType?.let {
                lk0.a.C(it)
            }
        } else if (v === mReportFoodWeightSB) {
            // 记录称重数据
            if (!mCurrentFoodDeviceIsConnect) {
                toast(or3.a.u0("SHE_BEI_WEI_LIAN"))
                return
            }
            // Recording is refused once the shared list holds 50 entries. The check runs
            // before a_2.f, so a refused tap adds nothing.
            if (FoodScaleMeasureH5Activity.a().size >= 50) {
                toast(or3.a.u0("ZUI_DA_50_TIAO"))
                return
            }
            com.dornenex.device.ui.manager.detail.a_2.f(this)
        } else if (v === mMeasureWeightDataSB) {
            // 打开H5
            FoodScaleMeasureH5Activity.c(this, ac1.a.f())
        } else if (v === mAllReportSB) {
            // 查看全部
            startActivity(HistoryFoodReportActivity::class.java)
        } else if (v === mFoodScaleSaveSB) {
            // 点击保存按钮, 如果当前有称重数值就发送保存事件
            if (allNum > 0.0) {
                // Copied to a local value because the companion var is mutable and cannot be
                // smart-cast.
                val device = mCurrentDevice
                if (device != null) {
                    // The event is built before onBackPressed clears mCurrentDevice, so this order
                    // keeps the device fields valid in the payload.
                    EventBus.getDefault().post(
                        CommonMessageEvent(
                            "action_save_food_data",
                            null,
                            OpenFoodScaleWeightVo(
                                device.deviceMac,
                                device.deviceAccuracyType,
                                allNum,
                                mMeasureWeight,
                                mUnitText,
                                device.deviceType,
                            ),
                            null,
                        ),
                    )
                    // 关闭当前界面
                    onBackPressed()
                }
            } else {
                // Reached when allNum is zero or negative, for example 0.0. A message is shown and
                // the screen stays open.
                z94.C(or3.a.u0("ZHONG_LIANG_BI_XU_DA_YU_LING"))
            }
        }
    }

    /**
     * Only the first entry is used. A null or empty list shows "--" in both calorie fields.
     */
    override fun showFoodReportHistory(list: List<FoodDetailHistoryVo>?) {
        mFoodDetailHistoryVo = list?.firstOrNull()
        mCurrentKcalValueTV?.text = list?.firstOrNull()?.calorie?.toString() ?: "--"
        mTargetKcalValueTV?.text = list?.firstOrNull()?.recommendCalorie?.toString() ?: "--"
    }

    /**
     * Unregisters the EventBus subscription made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mIsBindHasSaveWeightButton = false
    }

    /**
     * EventBus 事件回调
     */
    @j14(
        threadMode = ThreadMode.MAIN,
    )
    /**
     * A submit success reloads through the presenter. A nutrition update applies only when its
     * yyyyMMddTime equals that of mFoodDetailHistoryVo; for example, calorie 0 shows "--" and 350
     * shows "350".
     */
    fun onEvent(event: CommonMessageEvent) {
        when (event.action) {
            "action_submit_food_success" -> {
                getPresenter()?.x()
            }
            "action_update_food_nutrition" -> {
                event.foodScaleDetailVo?.let {
                    // A null stored entry or a null date skips the update, so no screen data is
                    // overwritten before the history has loaded.
                    if (mFoodDetailHistoryVo != null && mFoodDetailHistoryVo?.yyyyMMddTime != null && mFoodDetailHistoryVo!!.yyyyMMddTime == it.yyyyMMddTime) {
                        mCurrentKcalValueTV?.text = if (it.calorie == 0) "--" else it.calorie.toString()
                        mTargetKcalValueTV?.text = if (it.recommendCalorie == 0) "--" else it.recommendCalorie.toString()
                    }
                }
            }
        }
    }

    /**
     * Runs on every return to the screen, including coming back from the H5 screen. It reflects
     * whatever was last added to the shared list.
     */
    override fun onResume() {
        super.onResume()
        if (FoodScaleMeasureH5Activity.a().isNotEmpty()) {
            mHasNewDataSpv?.visibility = View.VISIBLE
            // The last element is cast to SingleWeightData. Weight "125" with unit "g" shows
            // "125g".
            val data = FoodScaleMeasureH5Activity.a().last() as SingleWeightData
            mMeasureWeightDataSB?.setRightText(data.measureWeight + data.measureUnit)
        } else {
            mHasNewDataSpv?.visibility = View.GONE
            mMeasureWeightDataSB?.setRightText("")
        }
    }

    /**
     * Clears the shared flag on each pause, not only on destroy.
     */
    override fun onPause() {
        super.onPause()
        mIsBindHasSaveWeightButton = false
    }

    /**
     * Hands the current device to DeviceSettingActivity.b before starting it, and registers this
     * activity for the result callback.
     */
    override fun onRightClick(bar: TitleBar?) {
        DeviceSettingActivity.b(mCurrentDevice)
        startActivityForResult(
            DeviceSettingActivity::class.java,
            this,
        )
    }

    /**
     * The result from the settings screen is received here and ignored.
     */
    override fun onActivityResult(
        resultCode: Int,
        data: Intent?,
    ) {
    }

    /**
     * 断开链接
     */
    fun onDisconnectToSearch() {
        /**
         * 页面已销毁或正在关闭时只重置连接状态
         */
        lk0.a.z()
        // While the screen is alive, a_2.h handles the switch to searching; otherwise only the
        // shared connection flag is cleared.
        if (!isDestroyed() && !isFinishing()) {
            com.dornenex.device.ui.manager.detail.a_2.h(this)
        } else {
            mCurrentFoodDeviceIsConnect = false
        }
    }
}
