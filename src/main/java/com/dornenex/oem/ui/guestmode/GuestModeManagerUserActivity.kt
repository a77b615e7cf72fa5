/*
 * Edits a guest profile (sex, birthday and height) and passes it on to guest-mode device binding.
 * initData loads the stored guest profile JSON from AppPreferences, or builds a default profile
 * when none is stored. It then blanks the identifiers and fills the three setting bars. Clicks on
 * the bars open the imported dialog helpers, and the save button first asks for Bluetooth scan
 * permission. Once granted, the save writes the profile back as JSON and starts
 * DeviceBindGuestModeActivity with it. The userInfo field is the state shared by all of these
 * steps and stays null until initData runs.
 */
package com.dornenex.oem.ui.guestmode

import android.graphics.Color
import android.view.View

import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.AppActivity.PermissionCallback
import com.dornenex.oem.R
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.network.gson.GsonFactory

import unnamed.AppPreferences
import unnamed.DateUtils
import unnamed.DeviceHelper
import unnamed.RegionDateFormatter
import unnamed.updateSaveButtonState
import unnamed.setUserInfoLabels
import unnamed.showBirthdayDialog
import unnamed.showHeightCmDialog
import unnamed.showHeightInchDialog
import unnamed.showSexDialog

class GuestModeManagerUserActivity : AppActivity() {


    /**
     * Profile being edited: created or restored in initData, then serialized and handed on when
     * the user saves.
     */
    var userInfo: UserInfo? = null

    val mUserSexEditSettingBar: SettingBar? by lazy { findViewById(R.id.mUserSexEditSettingBar) }

    val mUserBirthdayEditSettingBar: SettingBar? by lazy { findViewById(R.id.mUserBirthdayEditSettingBar) }

    val mUserHeightEditSettingBar: SettingBar? by lazy { findViewById(R.id.mUserHeightEditSettingBar) }
    val mSaveGuestUserInfoSB: ShapeButton?  by lazy<ShapeButton?> { findViewById(R.id.mSaveGuestUserInfoSB) }

    override fun applyColorScheme() {
        mSaveGuestUserInfoSB?.apply {
            shapeDrawableBuilder.apply {
                setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            }.intoBackground()
            textColorBuilder.apply {
                setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                setTextPressedColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            }.intoTextColor()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guest_mode_manager_user
    }

    override fun initData() {
        val guestUserInfo = AppPreferences.getGuestUserInfo()
        // A null or empty stored string means no guest profile exists yet, so a default one is
        // built with height 168.0, sex 0 and a birthday parsed from 2005-06-16 into milliseconds.
        if (guestUserInfo.isNullOrEmpty()) {
            userInfo = UserInfo().apply {
                this.height = 168.0F
            }
            userInfo?.apply {
                this.sex = 0
                this.birthdayTime = DateUtils.parseDateMillis("2005-06-16")
            }
        } else {
            userInfo = GsonFactory.getSingletonGson().fromJson(guestUserInfo, UserInfo::class.java)
        }

        // Both the default path and the restored path reach this step, so the profile that is
        // saved and passed on always has an empty uid and accountId.
        userInfo?.uid = ""
        userInfo?.accountId = ""

        // Sex 0 shows the "NV" label. Any other value, and also a null userInfo, shows "NAN".
        if (userInfo?.sex == 0) {
            mUserSexEditSettingBar?.setRightText(AppPreferences.translate("NV"))
        } else {
            mUserSexEditSettingBar?.setRightText(AppPreferences.translate("NAN"))
        }
        // A missing birthday falls back to the current time. The millis are formatted as a day
        // string, then reformatted for the stored country code.
        mUserBirthdayEditSettingBar?.setRightText(RegionDateFormatter.parseDateForRegion(
            DateUtils.formatDateDay(
                userInfo?.birthdayTime ?: System.currentTimeMillis()
            ),
            AppPreferences.getCountryCode()
        ))
        // The height is shown as the Float's own text, so the default 168.0F displays as "168.0".
        mUserHeightEditSettingBar?.setRightText(userInfo?.height.toString())
        updateSaveButtonState()
    }

    override fun initView() {
        setOnClickListener(
            mUserSexEditSettingBar,
            mUserBirthdayEditSettingBar,
            mUserHeightEditSettingBar,
            mSaveGuestUserInfoSB
        )

        setBigTitle(AppPreferences.translate("GE_REN_XIN_XI"))

        setUserInfoLabels()
    }

    override fun onClick(view: View) {
        if (view == mUserSexEditSettingBar) {
            showSexDialog()
        } else if (view == mUserBirthdayEditSettingBar) {
            showBirthdayDialog()
        } else if (view == mUserHeightEditSettingBar) {
            // Only the exact unit name "cm" opens the centimetre picker. Every other length unit
            // opens the inch picker.
            if (AppPreferences.getLengthUnitName() == "cm")
                showHeightCmDialog()
            else
                showHeightInchDialog()
        } else if (view == mSaveGuestUserInfoSB) {
            // Saving runs only inside the permission callback, so nothing is stored or opened
            // until the BLUETOOTH_SCAN request returns.
            applyForPermission(
                PermissionType.BLUETOOTH_SCAN,
                object : PermissionCallback {
                    override fun onGranted(permissions: List<String?>, all: Boolean) {
                        // The all flag is true only when every requested permission was granted. A
                        // partial grant goes to the permission hint screen instead.
                        if (all) {

                            // 保存用户信息
                            // 需要将用户信息保存到本地
                            try {
                                // If serializing or storing throws, the exception is ignored and
                                // the bind screen below still opens with the in-memory profile.
                                val userString = GsonFactory.getSingletonGson().toJson(userInfo)
                                AppPreferences.setGuestUserInfo(userString)
                            }catch (e: Exception){

                            }
                            userInfo?.let {
                                DeviceBindGuestModeActivity.start(
                                    this@GuestModeManagerUserActivity,
                                    it
                                )
                            }
                        } else {
                            DeviceHelper.openPermissionHintSaveWeight(this@GuestModeManagerUserActivity, 3)
                        }
                    }
                }, false)
        }
    }
}
