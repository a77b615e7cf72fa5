/*
 * Refreshes the guide activity's tips view whenever a screen started with it returns, ignoring the
 * result code and data.
 */
package com.dornenex.device.ui.bind

import android.content.Intent
import com.dornenex.mvpbase.ui.BaseActivity

class ActivityResultRefresher(private val activity: BindDeviceTypeGuideActivity) : BaseActivity.ActivityResultCallback {
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        activity.updateTipsView()
    }
}
