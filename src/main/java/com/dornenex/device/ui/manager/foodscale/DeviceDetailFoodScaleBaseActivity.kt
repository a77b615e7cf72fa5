/*
 * Runs a food-scale device detail screen: it shows the connection state, the live weight, the
 * selected food with its nutrition lists, today's calorie progress and the meal slot, and routes
 * taps to DeviceManager, H5 pages or the presenter. The presenter built in getCreatePresenter
 * reports back through the CoffeeRecordView callbacks, for example deviceNutrientsResult and
 * onFoodDetailSuccess, which both end in updateNutrition(allNum). State shared with other screens
 * lives in the companion object: the connect flag, currentDevice, the scale's food list and the
 * JSON that the food selection page leaves in foodDetail for onActivityResult to parse.
 * Protocol-specific scale work goes through empty open hooks that subclasses override. initView
 * registers with EventBus and onDestroy unregisters and resets the shared flags, so the two must
 * stay paired.
 */
package com.dornenex.device.ui.manager.foodscale

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.detail.FoodScaleMeasureH5Activity
import com.dornenex.device.ui.manager.foodscale.h5.FoodScaleDataDietDetailH5Activity
import com.dornenex.layout.widget.shape.layout.ShapeFrameLayout
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.shape.view.ShapeView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.api.FoodDetailHistoryVo
import com.dornenex.mvpbase.api.XinmiaoFoodAttrDict
import com.dornenex.mvpbase.api.XinmiaoFoodScaleDefault
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuMealsDialog
import com.dornenex.mvpbase.camerax.FoodAiRecognitionActivity
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.network.gson.GsonFactory
import com.dornenex.ppbase.vo.PPNutritionalScaleMode
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPKorreUserModel
import java.util.Calendar
import org.greenrobot.eventbus.ThreadMode
import unnamed.AiRecognitionHelpDialog
import unnamed.AppPreferences
import unnamed.BluetoothStateListener
import unnamed.DeviceUtils
import unnamed.CoffeeRecordView
import unnamed.DateUtils
import unnamed.DeviceConfigRepository
import unnamed.DeviceEventRegistry
import unnamed.ClickThrottle
import unnamed.DeviceManager
import unnamed.toKorreFoodInfo
import unnamed.FoodScaleDetailPresenter
import unnamed.H5UrlBuilder
import unnamed.NetworkChecker
import unnamed.SensorUtil
import unnamed.ToastUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.Glide
import unnamed.UpgradeDialogs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Generic over the presenter and the view interface, and it implements that interface itself, so
 * the presenter created for this screen calls back into this same instance.
 */
open class DeviceDetailFoodScaleBaseActivity :
    BaseActivityWithPresenter<FoodScaleDetailPresenter, CoffeeRecordView>(), CoffeeRecordView {

    val TAG: String = DeviceDetailFoodScaleBaseActivity::class.java.simpleName

    /**
     * Every view below is looked up once, on first access, through a lazy findViewById. The types
     * are nullable, so a layout without the id gives null and every use goes through ?.
     */
    val mFoodScaleNameTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodScaleNameTV) }
    val mFoodScaleConnectStatusSTV: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.mFoodScaleConnectStatusSTV) }

    // 设备用户切换相关
    val mUserSwitchLL: View? by lazy { findViewById<View>(R.id.mUserSwitchLL) }
    val mHealthUserHeaderSIV: ShapeImageView? by lazy { findViewById<ShapeImageView>(R.id.mHealthUserHeaderSIV) }
    val mHealthUserNameACTV: TextView? by lazy { findViewById<TextView>(R.id.mHealthUserNameACTV) }
    val mUserInfoTV: TextView? by lazy { findViewById<TextView>(R.id.mUserInfoTV) }
    val mNutritionSLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mNutritionSLL) }

    val mNutritionExpandIV: ImageView? by lazy { findViewById<ImageView>(R.id.mNutritionExpandIV) }
    val mBasicNutritionRV: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.mBasicNutritionRV) }
    val mDetailedNutritionLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mDetailedNutritionLL) }
    val mDetailedNutritionRV: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.mDetailedNutritionRV) }
    val mExpandCollapseTV: TextView? by lazy { findViewById<TextView>(R.id.mExpandCollapseTV) }
    val mFoodMeasureValueTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodMeasureValueTV) }
    val mReportFoodWeightTipsTV: TextView? by lazy { findViewById<TextView>(R.id.mReportFoodWeightTipsTV) }
    val mReportFoodWeightIV: ShapeImageView? by lazy { findViewById<ShapeImageView>(R.id.mReportFoodWeightIV) }

    val mToZeroSLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mToZeroSLL) }
    val mSwitchFoodScaleUnitSLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mSwitchFoodScaleUnitSLL) }
    val mCurrentKcalValueTV: TextView? by lazy { findViewById<TextView>(R.id.mCurrentKcalValueTV) }
    val mTargetKcalValueTV: TextView? by lazy { findViewById<TextView>(R.id.mTargetKcalValueTV) }
    val mTargetProgressBar: ProgressBar? by lazy { findViewById<ProgressBar>(R.id.mTargetProgressBar) }
    val mCurrentProgressBar: ProgressBar? by lazy { findViewById<ProgressBar>(R.id.mCurrentProgressBar) }
    val mAllReportSB: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mAllReportSB) }
    val mUnitStrTV: TextView? by lazy {
        findViewById<TextView>(R.id.mUnitStrTV)
    }
    val mDeviceSettingLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mDeviceSettingLL) }
    val mMeasureWeightDataSB: SettingBar? by lazy { findViewById<SettingBar>(R.id.mMeasureWeightDataSB) }
    val mReportFoodWeightSB: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mReportFoodWeightSB) }
    val mFoodScaleSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mFoodScaleSettingBar) }
    /**
     * Typed as SettingBar despite its suffix; initView sets its left text and registers it for
     * clicks.
     */
    val mFoodManagerTipsTV: SettingBar? by lazy { findViewById<SettingBar>(R.id.mFoodManagerTipsTV) }
    val mDeviceMemberSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mDeviceMemberSettingBar) }
    val mDeviceUserSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mDeviceUserSettingBar) }
    val mDeviceFAQSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mDeviceFAQSettingBar) }

    val mFoodManagerItemCalorieTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodManagerItemCalorieTV) }
    val mFoodManagerItemWeightTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodManagerItemWeightTV) }
    val mFoodManagerItemNameTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodManagerItemNameTV) }
    val mFoodManagerItemNameArrowIV: ImageView? by lazy { findViewById<ImageView>(R.id.mFoodManagerItemNameArrowIV) }
    val mFoodManagerFoodIV: ImageView? by lazy { findViewById<ImageView>(R.id.mFoodManagerFoodIV) }
    val mFoodManagerFoodDeleteIV: ImageView? by lazy { findViewById<ImageView>(R.id.mFoodManagerFoodDeleteIV) }
    val mHasNewDataSpv: ShapeView? by lazy { findViewById<ShapeView>(R.id.mHasNewDataSpv) }
    val mDevicePeripheralTypeTV: TextView? by lazy { findViewById<TextView>(R.id.mDevicePeripheralTypeTV) }
    val mToZeroTV: TextView? by lazy { findViewById<TextView>(R.id.mToZeroTV) }
    val mToUnitTV: TextView? by lazy { findViewById<TextView>(R.id.mToUnitTV) }
    val mToZeroIV: ShapeImageView? by lazy { findViewById<ShapeImageView>(R.id.mToZeroIV) }
    val mToUnitIV: ShapeImageView? by lazy { findViewById<ShapeImageView>(R.id.mToUnitIV) }

    val mReportFoodNormalSLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mReportFoodNormalSLL) }
    val mFoodDetailAddLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mFoodDetailAddLL) }
    val mReportFoodWeightLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mReportFoodWeightLL) }
    val mMealTimesNameTV: TextView? by lazy { findViewById<TextView>(R.id.mMealTimesNameTV) }
    val mMealTimesNameArrowIV: ImageView? by lazy { findViewById<ImageView>(R.id.mMealTimesNameArrowIV) }
    val mFoodDetailAddIV: ShapeImageView? by lazy { findViewById<ShapeImageView>(R.id.mFoodDetailAddIV) }
    val mFoodScaleSaveSB: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mFoodScaleSaveSB) }
    val mSelectFoodLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mSelectFoodLL) }

    val mAiFoodRecognitionSFL: ShapeFrameLayout? by lazy { findViewById<ShapeFrameLayout>(R.id.mAiFoodRecognitionSFL) }
    val mAiFoodRecognitionTV: TextView? by lazy { findViewById<TextView>(R.id.mAiFoodRecognitionTV) }
    val mAiFoodRecognitionHelpIV: ImageView? by lazy {
        findViewById<ImageView>(R.id.mAiFoodRecognitionHelpIV)
    }

    /** 用户头像 */
    val mUserHeadIV: ImageView? by lazy { findViewById<ImageView>(R.id.mUserHeadIV) }
    val mUserNameTV: TextView? by lazy { findViewById<TextView>(R.id.mUserNameTV) }

    /**
     * Typed as TextView; initView sets the nutrient header text on it.
     */
    val mNutritionHeaderLL: TextView? by lazy { findViewById<TextView>(R.id.mNutritionHeaderLL) }
    /**
     * Reset to null in onDestroy together with the other per-screen markers.
     */
    var foodHistoryCalorieList: List<FoodDetailHistoryVo>? = null// 历史摄入卡路里

    /**
     * Companion fields outlive any single instance and are read and written by other screens;
     * onDestroy, onPause and handleBackPressed reset them to their start values.
     */
    companion object {
        /** 是否绑定了食物秤器 有保存按钮 */
        const val INTENT_KEY_IS_HAS_SAVE_WEIGHT_BUTTON = "is_has_save_weight_button"
        /**
         * Cleared to false in both onPause and onDestroy.
         */
        var mIsBindHasSaveWeightButton: Boolean = false

        /**
         * Read with ?. throughout, so when it is null the presenter calls in initData are skipped
         * and the protocol checks fail. handleBackPressed sets it to null, while onDestroy leaves
         * it as it is.
         */
        var currentDevice: Device? = null

        /**当前食物秤设备是否已连接的状态 给Activity切换使用*/
        var mCurrentFoodDeviceIsConnect: Boolean = false

        /**
         * onFoodDetailSuccess and the select-food tap match its entries against the current food
         * through foodRemoteId == foodId.
         */
        var foodNumberList: MutableList<PPKorreFoodInfo>? = null  //食物列表
        var deviceUserList: List<PPKorreUserModel>? = null
        /**
         * JSON text of the chosen food. onActivityResult parses it only when the selection page
         * returns RESULT_OK and the text is non-empty; onDestroy sets it back to null.
         */
        var foodDetail: String? = null
        /**
         * For Korre and Lorre protocol devices, the select-food tap needs this and
         * mCurrentFoodDeviceIsConnect both true.
         */
        var isZhiLingFinish: Boolean = false//指令是否完成


        /**
         * Reset to 0 in handleBackPressed.
         */
        var delayTime: Long = 0
    }

    /**
     * Null means no food is set. With null, the select-food tap opens the selection page;
     * otherwise the same tap may remove the food from the scale.
     */
    var foodDetailData: XinmiaoFoodScaleDefault? = null// 当前秤上食物详情

    /**
     * Cache key for haveFoodAndNoDeleteUI, where an empty string stands for the placeholder image.
     * noFoodUI and haveFoodAndCanDeleteUI set it to null, so the next no-delete render always
     * loads the image again.
     */
    private var mLastLoadedFoodThumb: String? = null

    var mFoodRemoteId: String? = null // 食物ID
    var mFoodDetailHistoryVo: FoodDetailHistoryVo? = null

    // 避免重复处理相同数据的标记：上一次的食物ID
    var lastFoodId: String? = null
    // 避免重复处理相同数据的标记：上一次的称重值，初始值为 -1.0
    var lastWeight: Double = -1.0
    var deviceUpgradeDialog: UpgradeDialogs.DeviceUpgradeDialog? = null

    var deviceNutrients: List<XinmiaoFoodAttrDict>? = null
    /**
     * A value of 0 makes the select-food tap remove the current food even when it is found in
     * foodNumberList.
     */
    var mFoodNumber: Int? = null // 食物编号
    /**
     * Set to true in noDeviceUsePermission.
     */
    var mNoDeviceHasPermission: Boolean = false
    /**
     * Read from the intent extra INTENT_KEY_IS_HAS_SAVE_WEIGHT_BUTTON. When true, initView shows
     * mFoodScaleSettingBar and hides mReportFoodNormalSLL; when false, the reverse.
     */
    var mIsHasSaveWeightButton: Boolean = false
    var mUnitText: String = "g"
    /**
     * Passed to the AI recognition page together with mUnitText; while it still equals "--",
     * recognition starts without a weight.
     */
    var mMeasureWeight: String = "--" // 默认值
    /**
     * Set to true when the food selection page returns RESULT_OK.
     */
    var skipUpdateOnResume: Boolean = false

    // 单位类型
    var mUnitType: PPUnitType? = PPUnitType.PPUnitG
    /**
     * Current weight used for nutrition. Saving needs it above 0, and an AI result fills it only
     * while it is 0 or less.
     */
    var allNum: Double = 0.0

    /**
     * A value of -1 means the user has not picked a meal, so getMealTime derives one from the
     * hour. The meal dialog stores the picked index, 0 to 3.
     */
    var mealTimes = -1
    /**
     * Order must match getMealTime and the dialog positions: indexes 0 to 2 come from the hour,
     * and index 3 can only be chosen in the dialog.
     */
    val mealTimeNames = arrayOf(
        AppPreferences.translate("breakfast"),
        AppPreferences.translate("lunch"),
        AppPreferences.translate("dinner"),
        AppPreferences.translate("snack")
    )

    /**
     * Timestamp of the last accepted save. It is stamped only once the network check passes, so a
     * tap made while offline does not start the 2000 ms lock.
     */
    var lastClickTime: Long = 0 // 防重复点击的时间戳

    internal var basicNutritionAdapter: NutritionAdapter? = null
    internal var detailedNutritionAdapter: NutritionAdapter? = null
    var isNutritionExpanded = false // 默认折叠

    var currentMode: PPNutritionalScaleMode? = PPNutritionalScaleMode.PPNutritionalScaleModeWeight // 默认为重量模式

    /**
     * Factory passed to the presenter base class; the presenter receives this activity as its
     * view.
     */
    override fun getCreatePresenter(): () -> FoodScaleDetailPresenter = { FoodScaleDetailPresenter(this) }

    /**
     * Stores the device's nutrient dictionary and redraws with the current weight, so a list that
     * arrives after a reading still updates the display.
     */
    override fun deviceNutrientsResult(list: MutableList<XinmiaoFoodAttrDict>?) {
        deviceNutrients = list
        updateNutrition(allNum)
    }

    override fun showFoodReportHistory(data: MutableList<FoodDetailHistoryVo>?) {
        super<CoffeeRecordView>.showFoodReportHistory(data)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_food_scale_new_details_layout
    }

    /**
     * The weight cache of the H5 record page is emptied first, so onResume shows no new-data dot
     * until this session records a weight. Permission and nutrient loading need currentDevice and
     * are skipped without it.
     */
    override fun initData() {
        updateUserInfoViews()
        FoodScaleMeasureH5Activity.foodWeightListH5.clear()
        refreshEatCalorie()
        currentDevice?.let {
            presenter.verifyDevicePermission(it.deviceId)
            presenter.loadDeviceNutrients(it.deviceSettingId)
        }
        setSystemBluetoothListener()
        initScaleWhenActive()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // This is undone by EventBus.getDefault().unregister(this) in onDestroy, so keep the two calls paired.
        EventBus.getDefault().register(this)
        // Falls back to false when the intent carries no such extra.
        mIsHasSaveWeightButton =
            getBoolean(INTENT_KEY_IS_HAS_SAVE_WEIGHT_BUTTON, false)

        mFoodScaleSettingBar?.visibility = if (mIsHasSaveWeightButton) View.VISIBLE else View.GONE
        mReportFoodNormalSLL?.visibility = if (mIsHasSaveWeightButton) View.GONE else View.VISIBLE


        mToZeroTV?.text = AppPreferences.translate("GUI_LING")
        mToUnitTV?.text = AppPreferences.translate("DAN_WEI")

        mReportFoodWeightTipsTV?.text = AppPreferences.translate("JI_LU_ZHONG_LIANG")
        mReportFoodWeightSB?.text = AppPreferences.translate("JI_LU")
        mMeasureWeightDataSB?.setLeftText(AppPreferences.translate("CHENG_ZHONG_SHU_JU"))
        mAllReportSB?.text = AppPreferences.translate("CHA_KAN_XIANG_QING")
        mFoodScaleConnectStatusSTV?.text = AppPreferences.translate("WEI_LIAN_JIE")
        mFoodScaleSettingBar?.setLeftText(AppPreferences.translate("CHENG_ZHONG"))
        mFoodScaleSaveSB?.text = AppPreferences.translate("TIAN_JIA")

        mFoodManagerTipsTV?.setLeftText(AppPreferences.translate("SHI_WU_GUAN_LI"))
        mDeviceMemberSettingBar?.setLeftText(AppPreferences.translate("CHENG_YUAN_GUAN_LI"))
        mDeviceUserSettingBar?.setLeftText(AppPreferences.translate("SHE_BEI_YONG_HU"))
        mDeviceFAQSettingBar?.setLeftText("FAQ")

        // 初始化营养成分展开收起状态相关文本
        mNutritionHeaderLL?.text = AppPreferences.translate("YING_YANG_SU")
        mExpandCollapseTV?.text = AppPreferences.translate("expand")
        mAiFoodRecognitionTV?.text = AppPreferences.translate("AI_SHI_WU_SHI_BIE")

        initMealTimeDisplay()

        mDevicePeripheralTypeTV?.visibility = View.GONE

        // The device settings block is shown only for connect types that DeviceConfigRepository
        // reports as having settings.
        if (DeviceConfigRepository.hasDeviceSettings(currentDevice?.deviceConnectType)) {
            mDeviceSettingLL?.visibility = View.VISIBLE
        } else {
            mDeviceSettingLL?.visibility = View.GONE
        }
        // The screen starts in the no-food state until a food detail arrives.
        noFoodUI()

        setOnClickListener(
            mToZeroSLL,
            mSwitchFoodScaleUnitSLL,
            mReportFoodWeightSB,
            mMeasureWeightDataSB,
            mAllReportSB,
            mFoodScaleSaveSB,
            mDeviceMemberSettingBar,
            mDeviceUserSettingBar,
            mDeviceFAQSettingBar,
            mFoodManagerTipsTV,
            mNutritionSLL,
            mExpandCollapseTV,
            mSelectFoodLL,
            mMealTimesNameTV,
            mMealTimesNameArrowIV,
            mAiFoodRecognitionSFL,
            mAiFoodRecognitionHelpIV,
            mUserSwitchLL  // 用户切换区域的点击监听
        )
        // 初始化营养列表默认状态
        initNutritionExpandState()

        initNutritionRecyclerViews()

        initProgressBars()

        // This listener only logs power changes.
        DeviceManager.setSystemBluetoothListener(object : BluetoothStateListener {

            override fun onBluetoothOff() {
                LogUtils.logWithAppTag("onGetBluetoothPowerState: 打开：false")
            }

            override fun onBluetoothOn() {
                LogUtils.logWithAppTag("onGetBluetoothPowerState: 打开：true")
            }
        })

        // 注册返回键拦截
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
                finish()
            }
        })
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        mHealthUserHeaderSIV?.shapeDrawableBuilder?.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mHealthUserHeaderSIV?.shapeDrawableBuilder?.intoBackground()

        mFoodScaleNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        // The connect-status text has a normal and a selected color, and its selected state
        // decides which one shows.
        mFoodScaleConnectStatusSTV?.textColorBuilder?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mFoodScaleConnectStatusSTV?.textColorBuilder?.setTextSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mFoodScaleConnectStatusSTV?.textColorBuilder?.intoTextColor()

        mHealthUserNameACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mExpandCollapseTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mFoodMeasureValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mReportFoodWeightTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mCurrentKcalValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mTargetKcalValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mUnitStrTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mFoodManagerItemCalorieTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mFoodManagerItemWeightTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mFoodManagerItemNameTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mFoodManagerItemNameArrowIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color))

        mDevicePeripheralTypeTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))

        mToZeroTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mToUnitTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mToZeroIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mToUnitIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color))

        mReportFoodWeightIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color))

        mMealTimesNameArrowIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mFoodDetailAddIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mCurrentProgressBar?.progressTintList = ColorStateList.valueOf(Color.parseColor(ColorSchemeE.BRAND_100.color))


        mMealTimesNameTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mUserNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mNutritionHeaderLL?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mAllReportSB?.run   {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        }
        mReportFoodWeightSB?.run   {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }

        mFoodScaleSaveSB?.run   {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()

            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }

        mAiFoodRecognitionSFL?.run {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
            shapeDrawableBuilder.setSolidSelectedColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
            shapeDrawableBuilder.intoBackground()
        }

        mAiFoodRecognitionTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
    }

    /**
     * Sensor handling is paired with SensorUtil.onPause in onPause.
     */
    override fun onResume() {
        super.onResume()
        SensorUtil.onResume(this)

        // The user-set name wins, and deviceName is used when it is null or empty. For example,
        // name "" with deviceName "S1" shows "S1".
        val displayName = if (!currentDevice?.name.isNullOrEmpty()) currentDevice?.name else currentDevice?.deviceName
        mFoodScaleNameTV?.text = displayName


        val cacheRecord = FoodScaleMeasureH5Activity.foodWeightListH5
        // Only the newest cached record is shown, as weight followed by unit, for example 120 and
        // "g" give "120g"; an empty cache hides the dot and clears the text.
        if (cacheRecord.isNotEmpty()) {
            mHasNewDataSpv?.visibility = View.VISIBLE
            val data = cacheRecord.last()
            mMeasureWeightDataSB?.setRightText(data.measureWeight.toString() + data.measureUnit)
        } else {
            mHasNewDataSpv?.visibility = View.GONE
            mMeasureWeightDataSB?.setRightText("")
        }

        refreshEatCalorie()

    }

    /**
     * Resets the shared flags and dedupe markers so the next instance starts disconnected with no
     * cached food; currentDevice itself is not cleared here.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mCurrentFoodDeviceIsConnect = false
        mIsBindHasSaveWeightButton = false
        isZhiLingFinish = false
        foodDetail = null
        lastFoodId = ""  // 清除上次处理的食物ID
        lastWeight = -1.0  // 清除上次处理的体重数据
        foodHistoryCalorieList = null
    }

    /**
     * The device is handed to the settings page through its static field before the page starts;
     * the result callback ignores what comes back.
     */
    override fun onRightClick(titleBar: TitleBar?) {
        DeviceSettingActivity.device = currentDevice
        startActivityForResult(DeviceSettingActivity::class.java, ActivityResultListener())
    }

    /**
     * Branches compare by identity (===) against the lazily found views, and the first matching
     * branch handles the tap.
     */
    override fun onClick(view: View) {
        when {
            view === mUserSwitchLL -> {
                showUserSwitchDialog()
            }
            view === mToZeroSLL -> {
                // Taps that ClickThrottle rejects are dropped without feedback.
                if (!ClickThrottle.isAllowed()) return
                //手动去皮
                DeviceManager.clearScaleData()
            }
            view === mSwitchFoodScaleUnitSLL -> {
                if (!ClickThrottle.isAllowed()) return
                mUnitType?.let { DeviceManager.setUnit(it) }
            }

            view === mReportFoodWeightSB -> {
                if (!ClickThrottle.isAllowed()) return

                // Recording needs a connected scale; otherwise a toast is shown and nothing is
                // added.
                if (!mCurrentFoodDeviceIsConnect) {
                    toast(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                    return
                }

                val recordlist =
                    FoodScaleMeasureH5Activity.foodWeightListH5
                // The check is "50 or more". At exactly 50 cached records no further record is
                // added, so the list stays at 50 at most.
                if (recordlist.size >= 50) {
                    toast(AppPreferences.translate("ZUI_DA_50_TIAO"))
                    return
                }
                reportFoodWeightToList()
            }

            // Opens the weighing record page with an empty argument for the URL builder.
            view === mMeasureWeightDataSB -> {
                FoodScaleMeasureH5Activity.startWithUrl(
                    this,
                    H5UrlBuilder.getFoodWeighingRecordUrl("")
                )
            }

            view === mAllReportSB -> {
                // Opens today's diet detail, adding navHidden=true to the URL from H5UrlBuilder.
                FoodScaleDataDietDetailH5Activity.Companion.start(
                    this,
                    H5UrlBuilder.getEatRecordUrlByDate(
                        DateUtils.formatDateDay(
                            System.currentTimeMillis()
                        )
                    ) + "&navHidden=true"
                )
            }

            view === mFoodScaleSaveSB -> {
                if (!ClickThrottle.isAllowed()) return

                if (!mCurrentFoodDeviceIsConnect) {
                    toast(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                    return
                }

                // Save path, traced: allNum 0 shows the must-be-above-zero toast; allNum 12.5 with
                // the last save 1500 ms ago is ignored silently; 2500 ms with network stamps
                // lastClickTime, uploads the record and then calls the currentFoodSave hook.
                if (allNum > 0) {
                    if (System.currentTimeMillis() - lastClickTime >= 2000) {
                        if (NetworkChecker.isInternetAvailable(this)) {
                            lastClickTime = System.currentTimeMillis()
                            uploadFoodRecord()
                            currentFoodSave()
                        } else {
                            ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
                        }
                    }
                } else {
                    ToastUtils.show(AppPreferences.translate("ZHONG_LIANG_BI_XU_DA_YU_LING"))
                }
            }

            view === mNutritionSLL || view === mExpandCollapseTV -> {
                toggleNutritionExpansion()
            }

            view === mSelectFoodLL -> {
                // 添加食物
                if (DeviceUtils.isKorreProtocol(currentDevice?.deviceProtocolType) || DeviceUtils.isLorreProtocol(currentDevice?.deviceProtocolType)) {
                    if (!(isZhiLingFinish && mCurrentFoodDeviceIsConnect)) {
                        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                        return
                    }
                }

                // With no food set, the selection page opens for a result, and onActivityResult
                // handles it under the same RequestCode.
                if (foodDetailData == null) {
                    FoodScaleMeasureH5Activity.isShowFoodCountry = true

                    FoodScaleMeasureH5Activity.Companion.startForResult(
                        this,
                        H5UrlBuilder.getFoodSelectUrl() ,
                        FoodScaleMeasureH5Activity.RequestCode
                    )
                } else {
                    // With a food set, it is removed only when its foodId is missing from
                    // foodNumberList or mFoodNumber is 0: the hook gets the food converted with
                    // -1, then the UI and nutrition reset to zero. In every other case the tap
                    // does nothing.
                    val model = foodNumberList?.firstOrNull { it.foodRemoteId == foodDetailData?.foodId }

                    if (model == null || mFoodNumber == 0) {
                        exitCurrentFoodInfoToScale(foodDetailData?.let { foodInfo ->
                            foodInfo.toKorreFoodInfo(-1)
                        })
                        foodDetailData = null
                        noFoodUI()
                        updateNutrition(0.0)
                    }
                }
            }

            view === mMealTimesNameTV || view === mMealTimesNameArrowIV -> {
                showMealTimeDialog()
            }

            view === mDeviceFAQSettingBar -> {
                WebBrowserActivity.startWebBrowser(
                    mContext,
                    H5UrlBuilder.getCommonQuestionsDeviceUrl(
                        currentDevice?.deviceName,
                        currentDevice?.deviceSettingId
                    )
                )
            }
            view === mAiFoodRecognitionHelpIV -> {
                AiRecognitionHelpDialog.Builder(this).show()
            }
            view === mAiFoodRecognitionSFL -> {
                // AI 识别：需相机权限；有重量则带上重量与单位进入识别页，否则直接进入
                if (!ClickThrottle.isAllowed()) return
                applyForPermission(PermissionType.CAMERA, object : AppActivity.PermissionCallback {
                    override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                        // Recognition opens only when every requested permission is granted.
                        if (!allGranted) return
                        val weight = mMeasureWeight
                        if (weight != "--") {
                            FoodAiRecognitionActivity.start(
                                this@DeviceDetailFoodScaleBaseActivity,
                                weight,
                                mUnitText
                            )
                        } else {
                            FoodAiRecognitionActivity.start(
                                this@DeviceDetailFoodScaleBaseActivity
                            )
                        }
                    }
                })
            }
        }
    }

    /**
     * Sensor handling pauses here, and the shared save-button flag is cleared each time the screen
     * leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        SensorUtil.onPause(this)
        mIsBindHasSaveWeightButton = false
    }

    /**
     * 返回键备份
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * Stops the scan before disconnecting, then clears the shared connection state and device so
     * other screens see no active scale.
     */
    private fun handleBackPressed() {
        DeviceManager.stopScan()
        DeviceManager.disConnect()
        mCurrentFoodDeviceIsConnect = false
        delayTime = 0
        currentDevice = null
        finish()
    }

    /**
     * While the screen is alive a new measurement session starts; once it is finishing or
     * destroyed the connect flag is only cleared. The change listener is told about the disconnect
     * in both cases.
     */
    fun onDisconnectToSearch() {
        DeviceManager.stopScan()
        if (!isDestroyed && !isFinishing) {
            startScaleMeasure()
        } else {
            mCurrentFoodDeviceIsConnect = false
        }
        DeviceEventRegistry.deviceChangeListener?.onDisconnect()
    }
    
    /**
     * Only RequestCode with RESULT_OK and a non-empty foodDetail changes anything. The food is
     * shown before syncCurrentFoodInfoToScale runs, so the hook finds foodDetailData already set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 检查请求码是否匹配
        if (requestCode == FoodScaleMeasureH5Activity.RequestCode) {
            if (resultCode == RESULT_OK) {
                skipUpdateOnResume = true
                // 取出选中的食物详情
                if (!foodDetail.isNullOrEmpty()) {
                    foodDetailData = GsonFactory.getSingletonGson()
                        .fromJson(foodDetail, XinmiaoFoodScaleDefault::class.java)

                    // 更新食物详情成功后的UI
                    onFoodDetailSuccess(foodDetailData)

                    val foodName = foodDetailData?.foodName
                    LogUtils.logWithAppTag("onActivityResult foodDetailData: $foodName")
                    
                    syncCurrentFoodInfoToScale()
                }
            }
        }
    }

    /**
     * Empty hooks: this base class does nothing, and subclasses send food, mode, weight, user and
     * save changes to their scale protocol.
     */
    open fun exitCurrentFoodInfoToScale(@Suppress("unused") food: PPKorreFoodInfo?) {}
    open fun syncCurrentFoodInfoToScale() {}
    open fun onModeChange(@Suppress("unused") newMode: PPNutritionalScaleMode?) {}
    open fun onDataChange(@Suppress("unused") value: Double) {}
    open fun currentFoodSave() {}

    open fun syncCurrentUserToScale(@Suppress("unused") user: PPKorreUserModel) {}
    open fun onUserSwitched() {}
    override fun onFoodDetailFail(@Suppress("unused") message: String?) {}

    open fun childUploadConnectStatus() {
    }

    /** MTU 设置成功后的回调，由子类实现 */
    open fun onMtuSuccess() {}

    /**
     * Clears the stored user-list hash for the MAC of DeviceDetailBaseActivity.device. A non-blank
     * masterName builds a message that names the owner; a blank one passes the server's msg
     * through unchanged.
     */
    override fun noDeviceUsePermission(masterName: String, msg: String) {
        LogUtils.logInfoTagged("没有设备使用权限了，masterName:" + masterName + ", msg:" + msg)
        mNoDeviceHasPermission = true
        AppPreferences.setUserListMd5("", DeviceDetailBaseActivity.device?.deviceMac)

        if (masterName.isNotBlank()) {
            handleNoDeviceUserPermission(                masterName,
                AppPreferences.translate("YI_TING_ZHI_GONG_XIANG") + "," +
                AppPreferences.translate("QING_LIAN_XI") + ":" + masterName)
        } else {
            handleNoDeviceUserPermission("", msg)
        }
    }

    /**
     * The base returns an empty string; subclasses supply the id for the scale's food number.
     */
    open fun getFoodIdByFoodNumber(): String {
        return ""
    }

    /**
     * 当前餐次：未手动选择时按当前小时推算（0-9 早餐，10-15 午餐，16-23 晚餐）
     */
    fun getMealTime(): Int {
        if (mealTimes >= 0) return mealTimes
        return when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
            in 10..15 -> 1
            in 16..23 -> 2
            else -> 0
        }
    }

    /**
     * 初始化餐次显示
     */
    private fun initMealTimeDisplay() {
        val currentMealTime = getMealTime()
        // The range check keeps the array index valid even if mealTimes holds an out-of-range
        // value.
        if (currentMealTime in 0..3) {
            mMealTimesNameTV?.text = mealTimeNames[currentMealTime]
        } else {
            // fallback 到早餐
            mMealTimesNameTV?.text = mealTimeNames[0]
        }
    }
    
    /**
     * 显示餐次选择dialog
     */
    private fun showMealTimeDialog() {
        // The dialog's data is mealTimeNames itself, so the selected position can be stored
        // directly as the mealTimes index.
        MenuMealsDialog.Builder(this)
            .setData(mealTimeNames.toMutableList())
            .setGravity(Gravity.BOTTOM) // 显示在底部
            .setTitle("") // 标题留空，避免占用空间
            .setListener(object : MenuMealsDialog.OnMenuListener<String> {
                override fun onItemSelected(dialog: BaseDialog?, position: Int, item: String) {
                    mealTimes = position
                    mMealTimesNameTV?.text = item
                }
            })
            .show()
    }

    /**
     * 初始化营养列表展开/收起状态
     */
    private fun initNutritionExpandState() {
        // 默认状态为收起
        isNutritionExpanded = false
        mDetailedNutritionLL?.visibility = View.GONE
        // 设置箭头方向（向下）
        mNutritionExpandIV?.rotation = 0f
    }

    /**
     * Both lists start with their default entries from the create functions; bgType differs
     * between the basic and the detailed adapter.
     */
    private fun initNutritionRecyclerViews() {
        val basicList = createBasicNutritionList()
        val detailedList = createDetailedNutritionList()

        // 基础营养展示
        basicNutritionAdapter = NutritionAdapter(this).apply {
            bgType = 0
            setData(basicList)
        }
        mBasicNutritionRV?.let { rv ->
            rv.layoutManager = LinearLayoutManager(this@DeviceDetailFoodScaleBaseActivity)
            rv.adapter = basicNutritionAdapter
        }

        // 详细营养展示
        detailedNutritionAdapter = NutritionAdapter(this).apply {
            bgType = 1
            setData(detailedList)
        }
        mDetailedNutritionRV?.let { rv ->
            rv.layoutManager = LinearLayoutManager(this@DeviceDetailFoodScaleBaseActivity)
            rv.adapter = detailedNutritionAdapter
        }
    }

    /**
     * 初始化进度条标记
     */
    private fun initProgressBars() {
        // 设置目标进度条（作为背景）
        mTargetProgressBar?.progress = 100  // 设为100表示目标值
        mTargetProgressBar?.max = 100

        // 设置当前进度条（实际进度）
        mCurrentProgressBar?.progress = 0
        mCurrentProgressBar?.max = 100
    }

    /**
     * 切换营养列表展开/收起状态
     */
    private fun toggleNutritionExpansion() {
        // The arrow rotates with a 200 ms animation, whereas initNutritionExpandState sets its
        // rotation directly without one.
        isNutritionExpanded = !isNutritionExpanded

        if (isNutritionExpanded) {
            // 展开状态
            mDetailedNutritionLL?.visibility = View.VISIBLE
            mExpandCollapseTV?.text = AppPreferences.translate("collapse")
            // 箭头向上
            mNutritionExpandIV?.animate()?.rotation(180f)?.setDuration(200)?.start()
        } else {
            // 收起状态
            mDetailedNutritionLL?.visibility = View.GONE
            mExpandCollapseTV?.text = AppPreferences.translate("expand")
            // 箭头向下
            mNutritionExpandIV?.animate()?.rotation(0f)?.setDuration(200)?.start()
        }
    }

    /**
     * 更新卡路里文本与进度条
     */
    fun updateCalorieProgress(currentCalorie: Int, targetCalorie: Int) {
        LogUtils.logWithAppTag("updateCalorieProgress currentCalorie:${currentCalorie} targetCalorie:${targetCalorie}")

        // 更新卡路里文本显示
        mCurrentKcalValueTV?.text = "${AppPreferences.translate("DANG_QIAN_SHE_RU")}${currentCalorie}kcal"
        mTargetKcalValueTV?.text = "${AppPreferences.translate("MU_BIAO_SHE_RU")} ${targetCalorie}kcal"

        // 更新进度条
        mTargetProgressBar?.progress = 100  // 目标进度条总是100%

        // Float division, then truncation: 1500/2000 gives 75 and 1000/3000 gives 33. 2600/2000
        // gives 130, which is clamped to 100; a target of 0 or less gives 0.
        val progress = if (targetCalorie > 0) {
            ((currentCalorie.toFloat() / targetCalorie.toFloat()) * 100).toInt()
        } else 0

        mCurrentProgressBar?.progress = progress.coerceIn(0, 100)
    }
    /**
     * 上传食物记录
     */
    override fun uploadFoodSuccess() {
        refreshEatCalorie()
        // 显示成功提示
        ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
    }
    override fun uploadFoodFail() {
        // 显示失败提示
        ToastUtils.show(AppPreferences.translate("SHI_BAI"))
    }

    // CoffeeRecordView 接口方法实现
    override fun getCoffeeHistoryListSuccess(
        data: MutableList<CoffeeRecordModel>?,
        totalKcal: Int
    ) {
        super<CoffeeRecordView>.getCoffeeHistoryListSuccess(data, totalKcal)
    }

    override fun getCoffeeHistoryListFail() {
        super<CoffeeRecordView>.getCoffeeHistoryListFail()
    }

    override fun coffeeBrewingAddOrEditSuccess(data: CoffeeRecordModel) {
        super<CoffeeRecordView>.coffeeBrewingAddOrEditSuccess(data)
    }

    override fun coffeeBrewingAddOrEditFail() {
        super<CoffeeRecordView>.coffeeBrewingAddOrEditFail()
    }

    override fun onFoodHistoryForCalorieSuccess(list: MutableList<FoodDetailHistoryVo>?) {
        super<CoffeeRecordView>.onFoodHistoryForCalorieSuccess(list)
    }
    /**
     * 隐藏食物相关UI
     * 统一管理添加、编辑、删除功能的显示隐藏
     */
    fun noFoodUI() {
        mFoodManagerItemNameTV?.text = AppPreferences.translate("WEI_ZHI_SHI_WU")
        mFoodManagerItemNameArrowIV?.visibility = View.VISIBLE
        mFoodManagerFoodDeleteIV?.visibility = View.GONE

        mFoodDetailAddLL?.visibility = View.GONE
        mReportFoodWeightLL?.visibility = View.VISIBLE

        mFoodManagerFoodIV?.let { iv ->
            mLastLoadedFoodThumb = null
            val placeholderResId = R.drawable.food_normal_icon
            Glide.with(this)
                .load(placeholderResId)
                .placeholder(placeholderResId)
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(24)))
                .into(iv)
        }
        mFoodManagerItemCalorieTV?.text = "--"
        mFoodManagerItemWeightTV?.text = ""
    }

    /**
     * 显示有权限使用的食物相关UI
     */
    fun haveFoodAndCanDeleteUI() {
        mFoodManagerFoodDeleteIV?.visibility = View.VISIBLE

        mFoodManagerItemNameTV?.text = foodDetailData?.foodName ?: AppPreferences.translate("WEI_ZHI_SHI_WU")
        mFoodManagerItemNameArrowIV?.visibility = View.VISIBLE

        mFoodManagerFoodIV?.let { iv ->
            mLastLoadedFoodThumb = null
            Glide.with(this)
                .load(foodDetailData?.thumb)
                .placeholder(R.drawable.food_normal_icon)
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(24)))
                .into(iv)
        }

        mFoodManagerItemCalorieTV?.text = (foodDetailData?.lfCalories ?: 0f).toString()
        mFoodManagerItemWeightTV?.text = "/" + ( foodDetailData?.servingQty ?: 0f) + (foodDetailData?.servingUnit ?: 0f)

        mFoodDetailAddLL?.visibility = View.VISIBLE
        mReportFoodWeightLL?.visibility = View.GONE
    }

    /**
     * 显示无权限使用的食物相关UI
     */
    fun haveFoodAndNoDeleteUI() {
        mFoodManagerItemNameTV?.text = foodDetailData?.foodName ?: AppPreferences.translate("WEI_ZHI_SHI_WU")

        mFoodManagerFoodIV?.let { iv ->
            val thumbUrl = foodDetailData?.thumb
            val newUrl = if (foodDetailData != null && !thumbUrl.isNullOrEmpty()) thumbUrl else ""
            if (mLastLoadedFoodThumb != newUrl) {
                mLastLoadedFoodThumb = newUrl
                val foodNormalIcon = R.drawable.food_normal_icon
                if (foodDetailData != null && !thumbUrl.isNullOrEmpty()) {
                    Glide.with(this)
                        .load(thumbUrl)
                        .placeholder(R.drawable.food_normal_icon)
                        .transform(MultiTransformation(CenterCrop(), RoundedCorners(24)))
                        .into(iv)
                } else {
                    Glide.with(this)
                        .load(foodNormalIcon)
                        .into(iv)
                }
            }
        }

        mFoodManagerItemCalorieTV?.text = (foodDetailData?.lfCalories ?: 0f).toString()
        mFoodManagerItemWeightTV?.text = "/" + ( foodDetailData?.servingQty ?: 0f) + (foodDetailData?.servingUnit ?: 0f)
        mFoodManagerItemNameArrowIV?.visibility = View.GONE
        mFoodManagerFoodDeleteIV?.visibility = View.GONE
        mFoodDetailAddLL?.visibility = View.VISIBLE
        mReportFoodWeightLL?.visibility = View.GONE
    }

    override fun deleteCoffeeDataSuccess() {
        super<CoffeeRecordView>.deleteCoffeeDataSuccess()
    }

    override fun deleteCoffeeDataFail() {
        super<CoffeeRecordView>.deleteCoffeeDataFail()
    }
    /**
     * For Korre and Lorre devices with a non-empty foodNumberList, a food whose id is in that list
     * gets the no-delete UI. Every other case gets the deletable UI. Nutrition is then redrawn
     * with the current weight.
     */
    override fun onFoodDetailSuccess(detailData: XinmiaoFoodScaleDefault?) {
        foodDetailData = detailData
        if (DeviceUtils.isKorreProtocol(currentDevice?.deviceProtocolType) || DeviceUtils.isLorreProtocol(currentDevice?.deviceProtocolType)) {
            if (!foodNumberList.isNullOrEmpty()) {
                val model = foodNumberList?.firstOrNull { it.foodRemoteId == detailData?.foodId }
                if (model == null) {
                    haveFoodAndCanDeleteUI()
                } else {
                    haveFoodAndNoDeleteUI()
                }
            } else {
                haveFoodAndCanDeleteUI()
            }

        } else {
            haveFoodAndCanDeleteUI()
        }

        updateNutrition(allNum)
    }

    /**
     * 接收EventBus事件：
     * 添加食物成功或营养更新时刷新卡路里数据显示，
     * 推荐摄入量更新时同步当前用户到秤端，并处理 AI 识别结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonMessageEvent) {
        when (event.action) {
            "UPDATERECOMMEND" -> {
                if (!mCurrentFoodDeviceIsConnect) return
                if (DeviceUtils.isKorreProtocol(currentDevice?.deviceProtocolType)) {
                    val dataStr = event.commDataStr
                    if (dataStr.isNullOrEmpty()) return
                    val jsonObject = JsonParser.parseString(event.commDataStr).asJsonObject
                    val currentKcal = jsonObject.get("calorie").asInt
                    val targetKcal = jsonObject.get("recommendCalorie").asInt

                    // 从 deviceUserList 中找到目标用户（通过用户ID）
                    val targetUser = deviceUserList?.firstOrNull { it.memberID == AppPreferences.uid }

                    if (targetUser != null) {
                        // 更新用户的摄入量数据
                        targetUser.currentIntake = currentKcal
                        targetUser.targetIntake = targetKcal
                        LogUtils.logWithAppTag("DeviceDetailFoodScaleBaseActivity onEvent user:${targetUser.userID} currentIntake:${targetUser.currentIntake} targetIntake:${targetUser.targetIntake}")
                        // 同步到设备
                        syncCurrentUserToScale(targetUser)
                    } else {
                        LogUtils.logWithAppTag(
                            "DeviceDetailFoodScaleBaseActivity updateEatKcalAndToScale 当前用户不在秤端 uid:${AppPreferences.uid}"
                        )
                    }

                }
            }

            "action_submit_food_success" -> {
                refreshEatCalorie()
            }
            "action_update_food_nutrition" -> {
                if (event.foodScaleDetailVo != null) {
                    refreshEatCalorie()
                }
            }
            "action_ai_food_recognition_result" -> {
                handleAiFoodRecognitionResult(event.commDataStr)
            }
        }
    }

    /** 设备设置页返回结果的回调 */
    private class ActivityResultListener : BaseActivity.ActivityResultCallback {
        override fun onActivityResult(resultCode: Int, data: Intent?) {
        }
    }

    // AI 食物识别：解析识别结果并更新当前食物
    private fun handleAiFoodRecognitionResult(detailJson: String?) {
        if (detailJson.isNullOrEmpty()) {
            LogUtils.logWithAppTag("handleAiFoodRecognitionResult: 食物详情为空，忽略")
            return
        }
        try {
            val detailData = GsonFactory.getSingletonGson()
                .fromJson(detailJson, XinmiaoFoodScaleDefault::class.java) ?: return
            val servingWeight = detailData.weight?.toDouble() ?: 0.0
            // Serving weight fills allNum only when no positive weight is present: allNum 0 with
            // weight 150 becomes 150, while allNum 80 stays 80.
            if (allNum <= 0 && servingWeight > 0) allNum = servingWeight
            // Resetting the dedupe markers lets the next scale reading be handled even if its food
            // id and weight match the previous ones.
            lastWeight = -1.0
            lastFoodId = null
            foodDetailData = detailData
            onFoodDetailSuccess(detailData)
            LogUtils.logInfoTagged("handleAiFoodRecognitionResult: 同步 AI 识别食物成功 name=${detailData.foodName}, weight=$servingWeight")
        } catch (e: Exception) {
            LogUtils.logWithAppTag("handleAiFoodRecognitionResult: 解析失败 ${e.message}")
        }
    }
}
