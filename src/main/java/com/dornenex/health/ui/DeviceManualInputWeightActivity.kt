/*
 * Records one weight and body-fat reading by hand. initData fills the date and time rows with the
 * current moment, and the weight and fat rows with defaults of 50.00 and 25.00. initView routes
 * taps on every row and on the save button to onClick. A row tap opens a PickerDialogs dialog that
 * is handed this activity, whose input fields are public vars. Saving joins date and time into one
 * timestamp, builds a record through BodyFatHelper for the logged-in user, stores it, sets a
 * result code and closes the screen.
 */
package com.dornenex.health.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.dornenex.health.R
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.toolsutils.ColorSchemeE.BACKGROUND_A_100
import com.dornenex.toolsutils.ColorSchemeE.BRAND_100
import com.dornenex.toolsutils.ColorSchemeE.TEXT_100
import com.dornenex.toolsutils.ColorSchemeE.TEXT_INVERT_100
import com.dornenex.xin.basedevice.BodyFatHelper

import unnamed.AppPreferences
import unnamed.BodyFatRepository
import unnamed.DateUtils
import unnamed.PickerDialogs
import unnamed.UserInfoRepository

/**
 *    desc   : 手动输入体重界面
 */
class DeviceManualInputWeightActivity : AppActivity() {

    /**
     * Each view is looked up once, on first access, and the result is cached, a null one included.
     * Access must therefore come after the layout from getLayoutId is in place. Otherwise every
     * later ?. call on that view is silently skipped.
     */
    private val mRootCoordinatorLayout: CoordinatorLayout? by lazy { findViewById<CoordinatorLayout>(R.id.mRootCoordinatorLayout) }
    /**
     * These two ids come from the mvpbase module's R, not this module's.
     */
    private val mUserHeaderSIV: ShapeImageView? by lazy { findViewById<ShapeImageView>(com.dornenex.mvpbase.R.id.mUserHeaderSIV) }
    private val mUserNameACTV: TextView? by lazy { findViewById<TextView>(com.dornenex.mvpbase.R.id.mUserNameACTV) }

    val mManualInputDateEditSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mManualInputDateEditSettingBar) }
    val mManualInputTimeEditSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mManualInputTimeEditSettingBar) }
    val mManualInputWeightEditSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mManualInputWeightEditSettingBar) }
    val mManualInputFatEditSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mManualInputFatEditSettingBar) }
    val mManualInputSaveUserInfoACB: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mManualInputSaveUserInfoACB) }


    /**
     * These two strings are joined with one space at save time, so their formats must together
     * match what DateUtils.parseDateToMillis accepts.
     */
    var inputDate: String = ""
    var inputTime: String = ""
    /**
     * Both readings are Doubles; they go to createManualBodyFat unchanged.
     */
    var inputWeight = 50.00
    var inputFat = 25.00


    override fun initData() {

        // If formatting yields null, the row shows an empty string and the saved timestamp is
        // built from that empty date.
        val currentDate = DateUtils.formatDashDate(System.currentTimeMillis()) ?: ""
        inputDate = currentDate
        mManualInputDateEditSettingBar?.setRightText(inputDate)

        val currentTime = DateUtils.formatHourMinute(System.currentTimeMillis()) ?: ""
        inputTime = currentTime
        mManualInputTimeEditSettingBar?.setRightText(inputTime)

        // A Double's string drops trailing zeros, so the default reads "50.0kg", not "50.00kg".
        mManualInputWeightEditSettingBar?.setRightText("${inputWeight}kg")
        // Fat is shown without a unit, e.g. "25.0".
        mManualInputFatEditSettingBar?.setRightText("$inputFat")
    }

    override fun initView() {

        setOnClickListener(
            mManualInputDateEditSettingBar,
            mManualInputTimeEditSettingBar,
            mManualInputWeightEditSettingBar,
            mManualInputFatEditSettingBar,
            mManualInputSaveUserInfoACB
        )

        mManualInputSaveUserInfoACB?.text = AppPreferences.translate("BAO_CUN")
        setBigTitle(AppPreferences.translate("SHOU_DONG_JI_LU"))
        // The same background is set again in applyColorScheme.
        appBarLayout?.setBackgroundColor(Color.parseColor(BACKGROUND_A_100.getColor()))

    }

    override fun applyColorScheme() {

        mRootCoordinatorLayout?.setBackgroundColor(Color.parseColor(BACKGROUND_A_100.getColor()))
        appBarLayout?.setBackgroundColor(Color.parseColor(BACKGROUND_A_100.getColor()))
        collapsingToolbarLayout?.apply {
            setCollapsedTitleTextColor(ColorStateList.valueOf(Color.parseColor(TEXT_100.getColor())))
            setExpandedTitleTextColor(ColorStateList.valueOf(Color.parseColor(TEXT_100.getColor())))
        }

        mUserHeaderSIV?.apply {
            shapeDrawableBuilder.apply {
                // Color.parseColor throws IllegalArgumentException if a scheme string is not a
                // colour it can parse.
                setStrokeColor(Color.parseColor(BRAND_100.percent(10)))
                intoBackground()
            }
        }

        mUserNameACTV?.apply {
            setTextColor(Color.parseColor(TEXT_100.percent(80)))
        }

        // The solid and pressed colours give the save button visible press feedback, and its text
        // switches to the 30 percent inverted colour while pressed.
        mManualInputSaveUserInfoACB?.apply {
            shapeDrawableBuilder.apply {
                setSolidColor(Color.parseColor(BRAND_100.getColor()))
                setSolidPressedColor(Color.parseColor(BRAND_100.percent(10)))
                setStrokeColor(Color.parseColor(BRAND_100.percent(10)))
                intoBackground()
            }
            textColorBuilder.apply {
                setTextColor(Color.parseColor(TEXT_INVERT_100.getColor()))
                setTextPressedColor(Color.parseColor(TEXT_INVERT_100.percent(30)))
                intoTextColor()
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.device_manual_input_weight_layout
    }

    /**
     * Views are matched by identity against the cached bars, and a view matching none does
     * nothing.
     */
    override fun onClick(view: View) {
        if (view == mManualInputDateEditSettingBar) {
            PickerDialogs.showDatePicker(this)
        } else if (view == mManualInputTimeEditSettingBar) {
            PickerDialogs.showTimePicker(this)
        } else if (view == mManualInputWeightEditSettingBar) {
            PickerDialogs.showWeightPicker(this)
        } else if (view == mManualInputFatEditSettingBar) {
            PickerDialogs.showFatPicker(this)
        } else if (view == mManualInputSaveUserInfoACB) {
            // If no user exists for the stored uid, the !! below throws a NullPointerException
            // before anything is saved.
            val userInfo =
                UserInfoRepository.getInstance().findByUid(AppPreferences.uid)
            val measureTime =
                DateUtils.parseDateToMillis("$inputDate $inputTime")
            val bodyFatHelper = BodyFatHelper
            val bodyFat =
                bodyFatHelper.createManualBodyFat(userInfo!!, inputWeight, inputFat, measureTime)
            bodyFat.setFlag(0)
            BodyFatRepository.getInstance().save(bodyFat)
            // The result is set before finish() so the calling screen receives it and can refresh
            // body data.
            setResult(BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code)
            finish()
        }
    }

}
