/*
 * Extension functions on DietFragment build a four-entry dropdown menu and route each choice:
 * entry 0 asks for Bluetooth scan permission before opening the bind guide, entry 1 asks for
 * camera permission before opening the QR scanner for a result, entry 2 opens the device list, and
 * entry 3 opens the latest body-fat result for sharing or else the trend chart. Both permission
 * requests go through the host activity cast to HomeActivity, so when the fragment has no activity
 * the request is skipped without any message.
 */
package unnamed

import android.content.Intent
import com.dornenex.device.ui.bind.BindDeviceTypeGuideActivity
import com.dornenex.health.ui.MeasureBodyFatResultActivity
import com.dornenex.health.ui.TrendChartMeasureDataActivity
import com.dornenex.mine.ui.device.DeviceListActivity
import com.dornenex.mvpbase.basedialog.popup.ListPopup
import com.dornenex.mvpbase.googlezxing.MultipleQRCodeScanningActivity
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.oem.ui.fragment.DietFragment
import com.dornenex.theme.R

private fun DietFragment.requestCameraScan() {
    (if (activity != null) activity as HomeActivity else null)?.applyForPermission(
        PermissionType.CAMERA,
        object : AppActivity.PermissionCallback {
            override fun onGranted(
                permissions: List<String?>,
                all: Boolean
            ) {
                // The scanner opens only when every requested permission was granted; a partial
                // grant does nothing here.
                if (all) {
                    val intent = Intent(mContext, MultipleQRCodeScanningActivity::class.java)
                    // Started from the fragment, so the scan result comes back to this fragment's
                    // onActivityResult tagged with REQUEST_CODE_SCAN_CODE.
                    startActivityForResult(intent, BaseActivity.Companion.ResultCode.REQUEST_CODE_SCAN_CODE.code)
                }
            }
        }
    )
}

fun DietFragment.requestBluetoothScanAndBind() {
    (if (activity != null) activity as HomeActivity else null)?.applyForPermission(
        PermissionType.BLUETOOTH_SCAN,
        object : AppActivity.PermissionCallback {
            override fun onGranted(
                permissions: List<String?>,
                all: Boolean
            ) {
                if (all) {
                    BindDeviceTypeGuideActivity.start(
                        mContext,
                        BindDeviceTypeGuideActivity.Companion.JumType.BindNormal.value
                    )
                } else {
                    DeviceHelper.openPermissionHintSaveWeight(context!!, 0)
                }
            }
        },
        false
    )
}

fun DietFragment.showDietMenu() {
    // The x offset turns dp_20 into pixels, truncated to Int, and the popup drops below
    // mGoToDeviceListIV with the screen behind it dimmed by 0.45.
    ListPopup.Builder(mContext)
        .setList(
            arrayOf(
                AppPreferences.translate("add_device"),
                AppPreferences.translate("SAO_YI_SAO"),
                AppPreferences.translate("SHE_BEI_GUAN_LI"),
                AppPreferences.translate("SHU_JU_FEN_XIANG")
            )
        )
        .setXOffset(mContext.resources.getDimension(R.dimen.dp_20).toInt())
        .setListener(object : ListPopup.OnListener<String> {
            override fun onSelected(dialog: BasePopupWindow?, position: Int, data: String) {
                // Positions follow the order of the label array above, so reordering the labels
                // means reordering these branches.
                when (position) {
                    0 -> requestBluetoothScanAndBind()
                    1 -> requestCameraScan()
                    2 -> startActivity(DeviceListActivity::class.java)
                    3 -> {
                        // A missing uid becomes an empty string, which is then looked up like any
                        // other id.
                        val userId = AppPreferences.uid ?: ""
                        val latestShare = BodyFatRepository.getLazyInstance().getLatestByUid(userId)
                        if (latestShare != null) {
                            MeasureBodyFatResultActivity.setDirectStartShare(true)
                            // The share flag is set before the launch call; context ?: return
                            // leaves onSelected without launching when the fragment is detached.
                            MeasureBodyFatResultActivity.launch(context ?: return, latestShare)
                        } else {
                            TrendChartMeasureDataActivity.start(context ?: return, 0)
                        }
                    }
                }
            }
        })
        .setBackgroundDimAmount(0.45f)
        .showAsDropDown(mGoToDeviceListIV)
}
