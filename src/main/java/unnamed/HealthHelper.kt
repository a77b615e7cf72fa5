/*
 * Sets up and drives the health fragment from outside it: every function takes the HealthFragment
 * and works on its view fields, presenter and adapters. The fragment itself serves as the refresh,
 * tab and page-change listener and as the result callback of the device list. View fields are read
 * with safe calls, so a missing view is skipped instead of causing a failure. The three pager
 * pages exist only after initListeners has run. Scan results, adding a device and the user header
 * are also handled here.
 */
package unnamed

import com.dornenex.device.ui.bind.BindDeviceTypeGuideActivity
import com.dornenex.mine.ui.device.DeviceListActivity
import com.dornenex.mvpbase.adapter.FragmentPagerAdapter
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.AppFragment
import com.dornenex.oem.R
import com.dornenex.oem.ui.fragment.HealthBodyDataFragment
import com.dornenex.oem.ui.fragment.HealthFoodScaleReportDataFragment
import com.dornenex.oem.ui.fragment.HealthFragment
import com.dornenex.oem.ui.fragment.HealthReportToolDataFragment
import com.dornenex.xin.db.bean.UserInfo

/**
 * Views and navigation of the three-tab health screen (HealthFragment), the way HomeFragmentKt does
 * them for the home card.
 */
object HealthHelper {

    /** The user selector lists the account's users. */
    fun initUserData(fragment: HealthFragment) {
        fragment.presenter.loadAllUserList()
    }

    fun initTitleBar(fragment: HealthFragment) {
        fragment.mHealthFragmentTitleRFL?.setBackgroundResource(R.drawable.img_health_top_bg_gradient)
    }

    /** Pull-to-refresh, the tab row and the pager of the body, food and tool pages (tab order). */
    fun initListeners(fragment: HealthFragment) {
        fragment.mRefreshData?.setOnRefreshListener(fragment)
        fragment.tabAdapter?.setOnTabListener(fragment)
        fragment.mHealthBodyDataTabRV?.adapter = fragment.tabAdapter
        fragment.mHealthBodyDataFragment = HealthBodyDataFragment()
        fragment.mHealthFoodScaleReportDataFragment = HealthFoodScaleReportDataFragment()
        fragment.mHealthReportToolDataFragment = HealthReportToolDataFragment()
        // The pages are added in the order body, food, tool, which fixes their pager positions;
        // the !! cannot fail because each field is assigned just above.
        fragment.pagerAdapter = FragmentPagerAdapter<AppFragment<*>>(fragment).apply {
            addFragment(fragment.mHealthBodyDataFragment!!)
            addFragment(fragment.mHealthFoodScaleReportDataFragment!!)
            addFragment(fragment.mHealthReportToolDataFragment!!)
        }
        fragment.mBodyDataDetailsViewPager?.adapter = fragment.pagerAdapter
        fragment.mBodyDataDetailsViewPager?.addOnPageChangeListener(fragment)
    }

    /** A device code: 5 characters of device type, 2 of sign, then the serial (18 in all). */
    fun handleScanResult(fragment: HealthFragment, content: String?) {
        // Only an 18-character code is tried: characters 0–4 give the device type and 5–6 the
        // sign, so a code starting "ABCDE12" looks up type ABCDE with sign 12, and the whole code
        // is passed on as the serial. An unknown type and sign pair shows device_not_support; null
        // or any other length shows the invalid-code toast.
        if (content != null && content.length == 18) {
            val deviceConfig = DeviceManager.instance.getDeviceConfigByNameSign(content.substring(0, 5), content.substring(5, 7))
            if (deviceConfig != null) {
                DeviceHelper.instance.bindDeviceBySn(content, deviceConfig, fragment.mContext)
            } else {
                ToastUtils.show(AppPreferences.translate("device_not_support"))
            }
        } else {
            ToastUtils.show(AppPreferences.translate("ER_WEI_MA_CUO_WU"))
        }
    }

    fun goToAddDevice(fragment: HealthFragment) {
        // The bind guide opens only when every requested Bluetooth-scan permission is granted; a
        // partial or denied grant leaves the user on this screen.
        fragment.attachActivity?.applyForPermission(
            PermissionType.BLUETOOTH_SCAN,
            object : AppActivity.PermissionCallback {
                override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                    if (allGranted) {
                        BindDeviceTypeGuideActivity.start(
                            fragment.mContext,
                            BindDeviceTypeGuideActivity.Companion.JumType.BindNormal.value
                        )
                    }
                }
            }, false
        )
    }

    /** The list returns DEVICE_UPDATE to the fragment's result callback. */
    fun goToDeviceList(fragment: HealthFragment) {
        fragment.startActivityForResult(DeviceListActivity::class.java, fragment)
    }

    fun showUserInfo(fragment: HealthFragment, info: UserInfo) {
        // The name is trimmed before it is shown; the avatar is loaded only when the header image
        // view exists.
        fragment.mHealthUserNameACTV?.text = info.userName.trim()
        fragment.mHealthUserHeaderSIV?.let {
            AvatarLoader.loadAvatarWithPlaceholder(fragment.mContext, it, info.userHeadImage, info.userName)
        }
    }
}
