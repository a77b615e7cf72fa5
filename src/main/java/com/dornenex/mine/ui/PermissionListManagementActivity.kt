/*
 * Shows a permission-management screen with rows for nearby devices, camera, photos and location,
 * each holding a title, a description and a status label. initView fills the titles and
 * descriptions from translated keys and chooses whether the location row or the nearby-devices row
 * is visible, based on device brand and SDK level. applyColorScheme draws titles in the full text
 * colour and the other labels at 40 percent. Tapping any row opens the permission settings screen
 * through XXPermissions. Each onResume re-reads the grant state and writes an on or off label into
 * the status views of the nearby-devices, camera and location rows, so the labels are current when
 * the user returns.
 */
package com.dornenex.mine.ui

import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hjq.permissions.XXPermissions
import com.dornenex.mine.R
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AppPreferences
import unnamed.MarketHelper

class PermissionListManagementActivity: AppActivity() {

    /**
     * Each view is looked up lazily on first access and typed nullable, so every use goes through
     * ?. and a view id missing from the layout is skipped instead of throwing.
     */
    private val mFuJinSheBei1TV: TextView? by lazy {
        findViewById(R.id.mFuJinSheBei1TV)
    }

    private val mFuJinSheBei2TV: TextView? by lazy {
        findViewById(R.id.mFuJinSheBei2TV)
    }

    private val mFuJinSheBei3TV: TextView? by lazy {
        findViewById(R.id.mFuJinSheBei3TV)
    }

    private val mCamera1TV: TextView? by lazy {
        findViewById(R.id.mCamera1TV)
    }

    private val mCamera2TV: TextView? by lazy {
        findViewById(R.id.mCamera2TV)
    }

    private val mCamera3TV: TextView? by lazy {
        findViewById(R.id.mCamera3TV)
    }

    private val mPic1TV: TextView? by lazy {
        findViewById(R.id.mPic1TV)
    }

    private val mPic2TV: TextView? by lazy {
        findViewById(R.id.mPic2TV)
    }

    private val mPic3TV: TextView? by lazy {
        findViewById(R.id.mPic3TV)
    }

    private val mLocation1TV: TextView? by lazy {
        findViewById(R.id.mLocation1TV)
    }

    private val mLocation2TV: TextView? by lazy {
        findViewById(R.id.mLocation2TV)
    }

    private val mLocation3TV: TextView? by lazy {
        findViewById(R.id.mLocation3TV)
    }

    private val mmLocationRootLL: LinearLayout? by lazy {
        findViewById(R.id.mmLocationRootLL)
    }

    private val mNearbyDevicesLL: LinearLayout? by lazy {
        findViewById(R.id.mNearbyDevicesLL)
    }

    private val mCameraLL: LinearLayout? by lazy {
        findViewById(R.id.mCameraLL)
    }

    private val mPicLL: LinearLayout? by lazy {
        findViewById(R.id.mPicLL)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_permission_list_management
    }

    override fun initView() {
        setBigTitle(AppPreferences.translate("QUAN_XIAN_GUAN_LI"))
        mFuJinSheBei1TV?.setText(AppPreferences.translate("FU_JIN_SHE_BEI"))
        mFuJinSheBei2TV?.setText(AppPreferences.translate("LAN_YA_TEXT1"))

        mCamera1TV?.setText(AppPreferences.translate("XIANG_JI"))
        mCamera2TV?.setText(AppPreferences.translate("XIANG_JI_TEX1"))

        mPic1TV?.setText(AppPreferences.translate("ZHAO_PIAN"))
        mPic2TV?.setText(AppPreferences.translate("ZHAO_PIAN_TEXT1"))

        mLocation1TV?.setText(AppPreferences.translate("WEI_ZHI_XIN_XI"))
        mLocation2TV?.setText(AppPreferences.translate("WEI_ZHI_XI_TEXT2"))
        var deviceBrand = MarketHelper.getDeviceBrand()
        // Huawei/Honor always show the location entry; elsewhere Android 12+ shows nearby devices instead
        if (deviceBrand.equals("Huawei", ignoreCase = true) || deviceBrand.equals("honor", ignoreCase = true)){
            // On Huawei or Honor devices only the location row is set here, so the nearby-devices
            // row keeps the visibility the layout gives it; the other branch sets both rows
            // explicitly.
            mmLocationRootLL?.visibility = View.VISIBLE
        } else {
            if (Build.VERSION.SDK_INT >= 31) {
                mmLocationRootLL?.visibility = View.GONE
                mNearbyDevicesLL?.visibility = View.VISIBLE
            } else {
                mNearbyDevicesLL?.visibility = View.GONE
                mmLocationRootLL?.visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {
        // The whole row layouts are the click targets, so a tap anywhere on a row reaches onClick.
        setOnClickListener(mNearbyDevicesLL, mCameraLL, mPicLL, mmLocationRootLL)
    }

    override fun applyColorScheme() {
        mFuJinSheBei1TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        // percent(40) must return a string that Color.parseColor accepts, or parseColor throws
        // IllegalArgumentException.
        mFuJinSheBei2TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mFuJinSheBei3TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))

        mCamera1TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mCamera2TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mCamera3TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))

        mPic1TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mPic2TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mPic3TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))

        mLocation1TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mLocation2TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mLocation3TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
    }

    override fun onClick(view: View) {
        // Every row leads to the same call with the same empty list, so which row was tapped does
        // not change what is opened.
        if (view == mNearbyDevicesLL || view == mCameraLL || view == mPicLL || view == mmLocationRootLL) {
            val permissions: List<String> = ArrayList()
            XXPermissions.startPermissionActivity(this, permissions)
        }
    }

    /**
     * Each checked permission writes KAI_QI when granted and GUAN_BI otherwise. The parenthesised
     * else branches are ordinary Kotlin expressions, so they behave like braces here.
     */
    private fun getPermissionStatus() {
        // The nearby-devices status follows BLUETOOTH_SCAN, while the location status follows
        // FINE_LOCATION.
        if(checkForPermission(PermissionType.BLUETOOTH_SCAN)){
            mFuJinSheBei3TV?.setText(AppPreferences.translate("KAI_QI"))
        } else {
            mFuJinSheBei3TV?.setText(AppPreferences.translate("GUAN_BI"))
        }
        if(checkForPermission(PermissionType.CAMERA)){
            mCamera3TV?.setText(AppPreferences.translate("KAI_QI"))
        }else (
            mCamera3TV?.setText(AppPreferences.translate("GUAN_BI"))
        )
        if(checkForPermission(PermissionType.FINE_LOCATION)){
            mLocation3TV?.setText(AppPreferences.translate("KAI_QI"))
        }else (
                mLocation3TV?.setText(AppPreferences.translate("GUAN_BI"))
                )
    }

    /**
     * This runs every time the screen comes back to the foreground, including after the permission
     * settings screen closes, so the status labels show the current grants.
     */
    override fun onResume() {
        super.onResume()
        getPermissionStatus()
    }

}
